/*
 * Shows album photos as a swipeable pager inside a dialog with no title. onCreateView reads the
 * starting index and a JSON album from the arguments, parses the album with Gson into an AlbumSet,
 * and gives its photo list to a PhotoPagerAdapter built on the child fragment manager. The close
 * button and the page-change listener both receive this fragment. The index label shows the
 * current position, counted from one, over the photo count.
 */
package org.dradatia.ailian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseDialogFragment;
import org.dradatia.ailian.beens.PhotoBeen;
import org.dradatia.ailian.data.AlbumSet;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.library.views.ImageViewTouchViewPager;

public class FmPhotoView extends BaseDialogFragment {
	Button closeButton;
	ImageViewTouchViewPager photoPager;
	TextView indexText;
	final AppLogger log= AppLogger.getLogger(FmPhotoView.class);
	List<PhotoBeen> photos;
	int photoCount;
	int position=0;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requested before the layout is inflated and returned, since Android needs window
		// features requested before content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView=inflater.inflate(
				R.layout.fm_photo, null);
		closeButton=(Button) rootView.findViewById(R.id.photo_btn_close);
		closeButton.setOnClickListener(new CloseClickListener(this));
		indexText=(TextView) rootView.findViewById(R.id.photo_tv_index);
		photoPager=(ImageViewTouchViewPager) rootView.findViewById(R.id.photo_touchviewpage);
		photoPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
		Bundle bundle=getArguments();
		// With no arguments the dialog is dismissed, and the view is returned without an adapter.
		if(bundle==null){
			log.info("bundle is null");
			dismiss();
		}else{
			position=bundle.getInt("POSITION", 0);
			String album_param=bundle.getString("ALBUM_LIST");
			if(TextUtils.isEmpty(album_param)){
				dismiss();
			}
			log.info(album_param);
			AlbumSet albumSet=null;
			try{
				// A parse failure is caught and only logged, which leaves albumSet null. photos
				// then stays null, so the pager gets no adapter and the label is not set.
				albumSet=new Gson().fromJson(album_param, AlbumSet.class);
			}catch(Exception e){
				log.info("*************Gson exception************");
			}
			if(albumSet!=null){
				photos=albumSet.photoList;
			}
			if(photos!=null){
				photoCount=photos.size();
			}
			if(photos!=null){
				PhotoPagerAdapter photoPagerAdapter=new PhotoPagerAdapter(this, getChildFragmentManager(), photos);
				photoPager.setAdapter(photoPagerAdapter);
				photoPager.setCurrentItem(position);
				// Position counts from zero, so POSITION 0 in an album of five photos shows "1/5".
				indexText.setText((position+1)+"/"+photoCount);
			}
		}
		return rootView;
	}
	
}
