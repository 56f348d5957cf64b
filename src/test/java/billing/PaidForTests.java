package billing;

/** Test code alone makes the payment stand-in answer paid. */
public class PaidForTests {

    public static void set(boolean paid) {
        BankPay.paid = paid;
    }
}
