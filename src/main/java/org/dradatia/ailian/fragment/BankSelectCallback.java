package org.dradatia.ailian.fragment;

/** Takes the bank chosen on the bank list. */
public interface BankSelectCallback {

    void onBankSelected(String bankCode);
}
