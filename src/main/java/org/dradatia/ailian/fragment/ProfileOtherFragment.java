/*
 * Shows another user's profile: avatar with a blurred backdrop, verification and VIP badges, basic
 * and detailed fields, up to four life photos and contact entries. launch starts
 * FrameTitleActivity with a UID extra, and onCreateView reads UID from the arguments, binds every
 * view and starts ProfileLoadTask with it. The static showUserInfo and onAvatarLoaded route
 * results into bindUser and applyBlur, and the blur work itself runs in BlurAvatarTask. Taps go
 * through the single onClick and lead to the photo viewer, chat, say-hi request, contact unlock,
 * shop or verification screens. blurBitmap is recycled in onDestroy.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.npi.blureffect.TopCenterImageView;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.beens.PhotoBeen;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.format.DictFormatter;
import org.dradatia.ailian.format.RegionFormatter;
import org.dradatia.ailian.request.UserActionRequest;
import org.dradatia.ailian.data.AlbumSet;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.ailian.util.ScreenUtil;
import org.dradatia.ailian.util.ToastUtil;
import org.dradatia.library.tools.DensityUtil;
import org.dradatia.library.views.CircleImageView;

/**
 * Registers itself as the click listener for many views, and onClick tells them apart by comparing
 * references.
 */
public class ProfileOtherFragment extends BaseFragment implements View.OnClickListener {

    final AppLogger logger = AppLogger.getLogger(ProfileOtherFragment.class);

    private View rootView;

    /**
     * 头像区域容器
     */
    private FrameLayout avatarOuterLayout;
    private LinearLayout avatarLayout;
    /**
     * 头像模糊背景
     */
    TopCenterImageView avatarBlurView;
    /**
     * 用户头像
     */
    private CircleImageView avatarView;
    ImageView vipIcon;
    ImageView authPhoneIcon;
    ImageView authIdIcon;

    /**
     * 用户资料
     */
    private TextView ageText;
    private TextView heightText;
    private TextView cityText;
    private TextView introText;
    /**
     * 生活照
     */
    private LinearLayout lifePhotoLayout;
    private ImageView lifeMoreIcon;
    private ImageView lifePhoto1;
    private ImageView lifePhoto2;
    private ImageView lifePhoto3;
    private ImageView lifePhoto4;
    /**
     * Both the number of life-photo slots in a row and the divisor used to size each slot from the
     * screen width.
     */
    private final int photoColumns = 4;
    /**
     * 联系方式
     */
    TextView qqText;
    TextView phoneText;
    TextView wechatText;

    /**
     * 详情
     */
    private LinearLayout detailLayout;
    private TextView weightText;
    private TextView incomeText;
    private TextView marriageText;
    private TextView houseText;
    private TextView aimText;
    private TextView vehicleText;
    private TextView hobbyText;
    private TextView personalityText;

    /**
     * 打招呼
     */
    LinearLayout hiLayout;
    /**
     * 打开聊天
     */
    private ImageView messageButton;

    private UserBeen currentUser; //当前登录的用户
    /**
     * Stays null until something assigns it, and no method of this class does. Because it has
     * package access, another class in this package can set it. Every click path tests it for null
     * before use.
     */
    UserBeen userInfo = null;
    /**
     * Recycled and cleared in onDestroy, so any bitmap stored here belongs to this fragment.
     */
    Bitmap blurBitmap; //模糊的头像

    /**
     * Built in bindUser and reused for the avatar and all life photos. It is null until bindUser
     * has run.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Stays 0 when the fragment has no arguments, because the field default is used.
     */
    private int uid;

    /**
     * Does nothing for a null context or a uid of 0 or less. The UID key is the same one
     * onCreateView reads back.
     */
    public static void launch(Context context, int uid) {
        if (context != null && uid > 0) {
            Intent intent = new Intent().setClass(context, FrameTitleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT", 1);
            bundle.putInt("UID", uid);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Arguments set here are what onCreateView later reads through getArguments().
     */
    public static ProfileOtherFragment newInstance(Bundle arguments) {
        ProfileOtherFragment f = new ProfileOtherFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the chat menu item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fm_profile_other, null);
        logger.debug("onCreateView");

        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing UID key, so a bundle without it also leaves uid at
        // 0.
        if (bundle != null) {
            uid = bundle.getInt("UID");
            logger.debug("uid:" + uid);
        }
        currentUser = UserHelper.getLoginUser(getActivity());
        // With no logged-in user the hosting activity is finished.
        if (currentUser == null) {
            getActivity().finish();
        }

        // Views are bound before the load task starts, because its result is written into them.
        bindViews(rootView);

        //加载用户数据
        ProfileLoadTask task = new ProfileLoadTask(this);
        task.execute(uid);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.debug("onDestroy");
        // The isRecycled check avoids recycling the same bitmap twice. Clearing the field lets a
        // later check see that nothing is held.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.debug("onDestroyView");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile_other, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_msg is handled here. Every item, that one included, is still passed to super
        // and its return value is used.
        switch (item.getItemId()) {
            case R.id.action_msg:
                openChat();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // 头像加载完成后生成模糊背景
    static void onAvatarLoaded(ProfileOtherFragment fragment, Bitmap bitmap) {
        fragment.applyBlur(bitmap);
    }

    /**
     * 显示用户资料
     */
    static void showUserInfo(ProfileOtherFragment fragment, UserBeen userBeen){
        fragment.bindUser(userBeen);
    }

    /**
     * Looks up each view in the inflated layout and sets this fragment as click listener on the
     * avatar, life photos, more icon, contact texts, hi layout and badge icons. It must run before
     * bindUser touches any of these fields.
     */
    private void bindViews(View container) {
        // 头像区域容器
        avatarOuterLayout = (FrameLayout) container.findViewById(R.id.profile_other_avator_lyt_out);
        avatarLayout = (LinearLayout) container.findViewById(R.id.profile_other_avator_lyt);
        //头像模糊背景
        avatarBlurView = (TopCenterImageView) container.findViewById(R.id.profile_other_avator_blur);
        // Light backdrop shown until a blurred avatar or the default background replaces it.
        avatarBlurView.setBackgroundColor(Color.parseColor("#FAFAFA"));
        // 头像
        avatarView = (CircleImageView) container.findViewById(R.id.profile_other_avator);
        avatarView.setOnClickListener(this);

        // 用户资料
        ageText = (TextView) container.findViewById(R.id.profile_other_tv_age);
        heightText = (TextView) container.findViewById(R.id.profile_other_tv_height);
        cityText = (TextView) container.findViewById(R.id.profile_other_tv_city);
        introText = (TextView) container.findViewById(R.id.profile_other_tv_intro);
        // 生活照
        lifePhotoLayout = (LinearLayout) container.findViewById(R.id.profile_other_lifephoto_lyt);
        // more icon
        lifeMoreIcon = (ImageView) container.findViewById(R.id.profile_other_life_more);
        lifeMoreIcon.setOnClickListener(this);
        lifePhoto1 = (ImageView) container.findViewById(R.id.profile_other_life1);
        lifePhoto1.setOnClickListener(this);
        lifePhoto2 = (ImageView) container.findViewById(R.id.profile_other_life2);
        lifePhoto2.setOnClickListener(this);
        lifePhoto3 = (ImageView) container.findViewById(R.id.profile_other_life3);
        lifePhoto3.setOnClickListener(this);
        lifePhoto4 = (ImageView) container.findViewById(R.id.profile_other_life4);
        lifePhoto4.setOnClickListener(this);

        // 联系方式
        qqText = (TextView) container.findViewById(R.id.profile_other_tv_qq);
        qqText.setOnClickListener(this);
        phoneText = (TextView) container.findViewById(R.id.profile_other_tv_phone);
        phoneText.setOnClickListener(this);
        wechatText = (TextView) container.findViewById(R.id.profile_other_tv_wechat);
        wechatText.setOnClickListener(this);

        // 详情
        detailLayout = (LinearLayout) container.findViewById(R.id.profile_other_detail_lyt);
        weightText = (TextView) container.findViewById(R.id.profile_other_tv_weight);
        incomeText = (TextView) container.findViewById(R.id.profile_other_tv_income);
        marriageText = (TextView) container.findViewById(R.id.profile_other_tv_marriage);
        houseText = (TextView) container.findViewById(R.id.profile_other_tv_house);
        aimText = (TextView) container.findViewById(R.id.profile_other_tv_aim);
        vehicleText = (TextView) container.findViewById(R.id.profile_other_tv_vehicle);
        hobbyText = (TextView) container.findViewById(R.id.profile_other_tv_hobby);
        personalityText = (TextView) container.findViewById(R.id.profile_other_tv_personality);

        //打招呼
        hiLayout = (LinearLayout) container.findViewById(R.id.profile_other_hi_lyt_top);
        hiLayout.setOnClickListener(this);

        //开通vip
        vipIcon = (ImageView) container.findViewById(R.id.profile_other_icon_vip);
        vipIcon.setOnClickListener(this);
        authIdIcon = (ImageView) container.findViewById(R.id.profile_other_icon_authid);
        authIdIcon.setOnClickListener(this);
        authPhoneIcon = (ImageView) container.findViewById(R.id.profile_other_icon_authphone);
        authPhoneIcon.setOnClickListener(this);
    }

    /**
     * Writes the user's fields into the views bound by bindViews. It must run on the UI thread
     * after bindViews.
     */
    private void bindUser(final UserBeen user) {
        //头像 默认图片和失败图片
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_empty_photo)
                .showImageOnFail(R.drawable.img_empty_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // With no photo or an empty localuri, the placeholder and default background are set and
        // no image load, and so no blur, is started.
        if (user.getPhoto() == null || TextUtils.isEmpty(user.getPhoto().localuri)) {
            avatarView.setImageResource(R.drawable.img_empty_photo);
            avatarBlurView.setBackgroundResource(R.drawable.bg_profile_default);
        } else {
            // The query string added here is the same one used for each life photo below.
            String photo = user.getPhoto().localuri + "?imageMogr2/thumbnail/200x/crop/x200";
            ImageLoader.getInstance().displayImage(photo,
                    avatarView, imageOptions, new AvatarLoadListener(this));
        }

        // Each badge is shown only when its flag is exactly 1 (or, for VIP, above zero). Any other
        // value hides it.
        if (user.getVerifyMobile() == 1) {
            authPhoneIcon.setVisibility(View.VISIBLE);
        } else {
            authPhoneIcon.setVisibility(View.GONE);
        }
        if (user.getVerifyIDCard() == 1) {
            authIdIcon.setVisibility(View.VISIBLE);
        } else {
            authIdIcon.setVisibility(View.GONE);
        }
        if (user.getSvipoverdays()>0) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        if (user.getNick() != null) {
            getActivity().setTitle(user.getNick());
        }

        // 基本资料
        ageText.setText(user.getAge() + getResString(R.string.app_years_of_age));
        heightText.setText(user.getStature() + getResString(R.string.app_cm));
        // When RegionFormatter returns an empty string, cityText keeps whatever text it already
        // had.
        String city = RegionFormatter.getRegion(user.getProvince(), user.getCity());
       logger.debug("province:" + user.getProvince() + "--city" + user.getCity());
        if (!TextUtils.isEmpty(city)) {
            cityText.setText("" + city);
        }
        // Only null hides the intro. An empty string still leaves it visible.
        if (user.getIntro() != null) {
            introText.setText("" + user.getIntro());
            introText.setVisibility(View.VISIBLE);
        } else {
            introText.setVisibility(View.GONE);
        }

        // Zero or negative weight is shown as a fixed text instead of a number.
        if(user.getWeight() > 0){
            weightText.setText(user.getWeight() + "KG");
        }else{
            weightText.setText("保密");
        }
        incomeText.setText(DictFormatter.getIncome(user.getIncome()));
        marriageText.setText(DictFormatter.getMarriage(user.getMarriage()));
        houseText.setText(DictFormatter.getHouse(user.getHouse()));
        aimText.setText(DictFormatter.getAim(user.getAim()));
        vehicleText.setText(DictFormatter.getVehicle(user.getVehicle()));
        // Only the first comma-separated hobby code is shown. For example, "3,7,12" gives "3",
        // then Integer 3, then its DictFormatter label. An empty value falls back to code 1. A
        // non-numeric first entry throws NumberFormatException, which is caught, and hobbyText
        // keeps its previous text.
        try {
            String hobby = "1";
            String hby = user.getHobby();
            if (!TextUtils.isEmpty(hby)) {
                String[] hlist = hby.split(",");
                if (hlist != null && hlist.length > 0) {
                    hobby = hlist[0];
                }
            }
            hobbyText.setText(DictFormatter.getHobby(Integer.valueOf(hobby)));
        }catch (Exception e){

        }
        // Same first-code rule as the hobby block, but an empty value falls back to code 36.
        try {
            String per = "36";
            String pby = user.getPersonality();
            if (!TextUtils.isEmpty(pby)) {
                String[] plist = pby.split(",");
                if (plist != null && plist.length > 0) {
                    per = plist[0];
                }
            }
            personalityText.setText(DictFormatter.getPersonality(Integer.valueOf(per)));
        }catch (Exception e){

        }


        // A null or empty photo list hides the whole life-photo section.
        List<PhotoBeen> pList = user.getListphoto();
        if (pList != null && pList.size() > 0) {
            lifePhotoLayout.setVisibility(View.VISIBLE);
            logger.debug("pList:" + pList.toString());
            // getWidth() returns 0 before the first layout pass, so on the first bind the width is
            // usually computed from the screen instead.
            int width = lifePhoto1.getWidth();
            if (width <=0) {
                int screenWidth = ScreenUtil.getScreenWidth(this.getActivity());
                if (screenWidth > 0) {
                    try {
                        // The screen width minus 80dp is split into photoColumns equal squares.
                        // For example, a 1080px screen where dip2px(80) gives 240 yields (1080 -
                        // 240) / 4 = 210px per slot.
                        width = (screenWidth - DensityUtil.dip2px(getActivity(), 80)) / photoColumns;
                    }catch (ArithmeticException e){

                    }catch (Exception e){

                    }
                }
            }
            // When no positive width was found, the layout's own sizes stay. Otherwise each slot
            // becomes a width-by-width square, and the new LayoutParams replace any margins or
            // weight set in the layout file.
            if(width > 0) {
                lifePhoto1.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                lifePhoto2.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                lifePhoto3.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                lifePhoto4.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            }

            // Slot i shows pList.get(i) when that entry exists and is non-null; otherwise the slot
            // is INVISIBLE, so it keeps its space. Entries past the fourth are not shown. The tag
            // holds the URI without the resize query.
            if (pList.size() > 0 && pList.get(0) != null) {
                lifePhoto1.setVisibility(View.VISIBLE);
                lifePhoto1.setTag(pList.get(0).localuri);
                ImageLoader.getInstance().displayImage(pList.get(0).localuri + "?imageMogr2/thumbnail/200x/crop/x200",
                        lifePhoto1, imageOptions);
            } else {
                lifePhoto1.setVisibility(View.INVISIBLE);
            }
            if (pList.size() > 1 && pList.get(1) != null) {
                lifePhoto2.setVisibility(View.VISIBLE);
                lifePhoto2.setTag(pList.get(1).localuri);
                ImageLoader.getInstance().displayImage(pList.get(1).localuri + "?imageMogr2/thumbnail/200x/crop/x200",
                        lifePhoto2, imageOptions);
            } else {
                lifePhoto2.setVisibility(View.INVISIBLE);
            }
            if (pList.size() > 2 && pList.get(2) != null) {
                lifePhoto3.setVisibility(View.VISIBLE);
                lifePhoto3.setTag(pList.get(2).localuri);
                ImageLoader.getInstance().displayImage(pList.get(2).localuri + "?imageMogr2/thumbnail/200x/crop/x200",
                        lifePhoto3, imageOptions);
            } else {
                lifePhoto3.setVisibility(View.INVISIBLE);
            }
            if (pList.size() > 3 && pList.get(3) != null) {
                lifePhoto4.setVisibility(View.VISIBLE);
                lifePhoto4.setTag(pList.get(3).localuri);
                ImageLoader.getInstance().displayImage(pList.get(3).localuri + "?imageMogr2/thumbnail/200x/crop/x200",
                        lifePhoto4, imageOptions);
            } else {
                lifePhoto4.setVisibility(View.INVISIBLE);
            }

        } else {
            lifePhotoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or already-recycled bitmap cannot be blurred, so a grey backdrop is used instead.
     */
    private void applyBlur(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            blurAvatar(bitmap);
        } else {
            avatarBlurView.setBackgroundColor(Color.parseColor("#999999"));
        }
    }

    /**
     * The blur runs in an AsyncTask, so this returns before the backdrop changes.
     */
    private void blurAvatar(Bitmap bitmap) {
        BlurAvatarTask task = new BlurAvatarTask(this, bitmap);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        // Set to the index of the tapped life-photo slot, which matches its index in the photo
        // list.
        int position = 0;
        if (v == messageButton) {
            openChat();
        } else if (v == hiLayout) {
            sayHi();
        } else if (v == lifePhoto1 || v == lifePhoto2 || v == lifePhoto3 || v == lifePhoto4) {
            if (v == lifePhoto1) {
                position = 0;
            } else if (v == lifePhoto2) {
                position = 1;
            } else if (v == lifePhoto3) {
                position = 2;
            } else if (v == lifePhoto4) {
                position = 3;
            }
            if (userInfo != null &&
                    userInfo.getListphoto() != null) {
                openAlbum(userInfo.getListphoto(), position);
            }
        } else if (v == avatarView) {
            //打开大图
            if (userInfo != null && userInfo.getPhoto() != null) {
                // The avatar opens as a one-item album at position 0, built from its localuri
                // only.
                List<PhotoBeen> list = new ArrayList<>();
                list.add(new PhotoBeen().setLocaluri(userInfo.getPhoto().localuri));
                openAlbum(list, 0);
            }
        } else if (v == lifeMoreIcon) {
            //more pics
            if (userInfo != null) {
            }
        } else if (v == qqText || v == phoneText || v == wechatText) {
            //买钻石
            currentUser = UserHelper.getLoginUser(getActivity());
            if (currentUser != null && currentUser.getSvipoverdays() > 0) {
                if (userInfo != null) {
                    unlockContact(userInfo.getUid());
                }
            } else {
                FmShopDiamond.launch(getActivity());
            }
        } else if (v == vipIcon) {
            FmShopDiamond.launch(getActivity());
        } else if (v == authIdIcon) {
            // This checks the logged-in user's own verification, not the profile owner's. An
            // already verified user gets a toast; otherwise the verification screen opens.
            if (currentUser != null && currentUser.getVerifyIDCard() == 1) {
                ToastUtil.show(getActivity(), "您已验证通过");
            } else {
                FmAuthId.launch(getActivity());
            }
        } else if (v == authPhoneIcon) {
            if (currentUser != null && currentUser.getVerifyMobile() == 1) {
                // Shows the short mobile number in the toast when it is present; otherwise a
                // generic verified message.
                if (!TextUtils.isEmpty(currentUser.getShortMobile())) {
                    ToastUtil.show(getActivity(), currentUser.getShortMobile() + " 已验证");
                } else {
                    ToastUtil.show(getActivity(), "您已验证通过");
                }
            } else {
                FmVerifyMobileOne.launch(getActivity());
            }
        }
    }

    /**
     * Wraps the list in an AlbumSet, serializes it to JSON with Gson and passes it to FmPhotoView
     * with the start POSITION and the NICK. It is shown as a dialog tagged "dialog". It reads
     * userInfo without a null check, so callers must ensure it is set.
     */
    private void openAlbum(List<PhotoBeen> photoList, int position) {
        AlbumSet albumSet = new AlbumSet();
        albumSet.photoList = photoList;
        Gson gson = new Gson();
        String albumJson = gson.toJson(albumSet);
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        bundle.putString("ALBUM_LIST", albumJson);
        logger.debug("ALBUM_LIST:" + albumJson);
        bundle.putString("NICK", userInfo.getNick());
        FmPhotoView photoView = new FmPhotoView();
        photoView.setArguments(bundle);
        photoView.show(getFragmentManager().beginTransaction(), "dialog");
    }

    /**
     * hiLayout is made unclickable while the request is in flight, and nothing in this class makes
     * it clickable again. The request uses code 101 and reports to UserInfoCallback.
     */
    private void sayHi() {
        if (userInfo != null) {
            hiLayout.setClickable(false);
            int uid = userInfo.getUid();

            UserActionRequest request = new UserActionRequest(this.getActivity(),
                    null, new UserInfoCallback(this), 101);
            request.send(uid, 0);
        }
    }

    /**
     * Builds the minimal chat partner from the profile. The nick is copied only when it is
     * non-empty and the photo only when it is non-null; the uid and sex are always copied.
     */
    private void openChat() {
        if (userInfo != null) {
            UserSimpleBeen friend = new UserSimpleBeen();
            friend.setUid(userInfo.getUid());
            if (!TextUtils.isEmpty(userInfo.getNick())) {
                friend.setNick(userInfo.getNick());
            }
            friend.setSex(userInfo.getSex());
            if (userInfo.getPhoto() != null) {
                friend.setPhoto(userInfo.getPhoto());
            }
            ChatActivity.start(getActivity(), friend);
        }
    }

    //拆开联系方式
    private void unlockContact(int uid){
        // The unlock runs in an AsyncTask that is handed this fragment.
        ContactUnlockTask task = new ContactUnlockTask(this);
        task.execute(uid);
    }
}
