/*
 * Shows the puzzle catalogue as a grid of steps. Each step has a thumbnail and four stars, and the
 * filled stars count the stored difficulty; tapping a step opens GameActivity with a level from 1
 * to 4. On every onResume a background thread reads index.xml, or resets to the built-in pictures,
 * and posts the list change to the UI thread before UPDATE_DATA redraws the grid. Custom pictures
 * come from the gallery or camera and pass through the crop activity into tmp.jpg; GenImgThread
 * then copies that file, writes a one-fifth thumbnail and appends a custom step. Long presses
 * clear a step's stars or delete a custom step with its files.
 */
package org.vv.puzzle.disney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.vv.business.DialogUtils;
import org.vv.business.DialogUtils.IButtonClick;
import org.vv.business.DialogUtils.IThreeButtonClick;
import org.vv.business.FileUtils;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.SoundLibrary;
import org.vv.business.XmlUtils;
import org.vv.cell.async.AsyncImageLoader;
import org.vv.cell.async.AsyncImageLoader.ImageCallback;
import org.vv.puzzle.disney.AlertDifficult.IDifficultListener;
import org.vv.puzzle.disney.PopMenu.IPopMenuListener;
import org.vv.vo.Step;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	/**
	 * Message codes for MyHandlerCallback; the 0x2xxx values below are only request codes that
	 * route results in onActivityResult.
	 */
	private static final int UPDATE_DATA = 0x1001;
	private static final int CREATE_IMG_START = 0x1002;
	private static final int CREATE_IMG_END = 0x1003;
	private static final int CAMERA_RETURN = 0x2001;
	private static final int PHOTO_RETURN = 0x2002;
	private static final int PHOTO_CROP_RETURN = 0x2003;
	
	/**
	 * Count of built-in pictures; resetData turns it into steps p0.jpg to p17.jpg with thumbnails
	 * sp0.jpg to sp17.jpg.
	 */
	int imgCount = 18;
	
	ProgressDialog progressDialog;
	
	GridView gvCatelog;
	/**
	 * Read by the adapter on the UI thread; background threads only post Runnables that change it,
	 * so every read and write stays on that one thread.
	 */
	List<Step> steps = new ArrayList<Step>();
	MyAdapter adapter;
	Handler handler = new Handler(new MyHandlerCallback());
	/**
	 * Both are set each time the picture dialog opens; tmpUri is also where the crop writes, and
	 * GenImgThread reads that file back as tmp.jpg.
	 */
	Uri tmpCameraUri = null;
	Uri tmpUri = null;
	ImageView ivCamera;
	ImageView ivMore;
	private PopMenu popMenu;
	TextView tvAppTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Random random = new Random();
		// nextInt(8) returns 0 to 7, so an interstitial is requested on about one launch in eight.
		if(random.nextInt(8) == 1){
			// Create the interstitial.
			final InterstitialAd interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
			// Create ad request.
			AdRequest adRequestInter = new AdRequest();
			// Show the interstitial as soon as it is received.
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					interstitial.show();
				}
				@Override
				public void onPresentScreen(Ad ad) {
				}
				@Override
				public void onLeaveApplication(Ad ad) {
				}
				@Override
				public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
				}
				@Override
				public void onDismissScreen(Ad ad) {
				}
			});
			interstitial.loadAd(adRequestInter);
		}
		// On a mismatch only the message dialog appears: no listeners are set and adapter stays
		// null, which onResume checks before loading.
		if(!getPackageName().equals("org.vv.puzzle.disney")){
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.error1))
				.create()
				.show();
			return;
		}
		gvCatelog = (GridView) this.findViewById(R.id.gv_catelog);
		ivCamera = (ImageView) this.findViewById(R.id.iv_camera);
		ivMore = (ImageView) this.findViewById(R.id.iv_more);
		ivMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(v);
			}
		});
		initSound();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Item indices 0 to 2 follow the order of the addItem calls below, so reordering those
		// calls changes what each menu entry does.
		popMenu = new PopMenu(this, new IPopMenuListener() {
			@Override
			public void itemClick(int index) {
				switch (index) {
				case 0:
					new AlertDialog.Builder(MainActivity.this)
						.setTitle(getString(R.string.reset_tip))
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton){
								// resetData clears and refills steps here on the UI thread;
								// UPDATE_DATA then redraws the grid.
								resetData();
								handler.sendEmptyMessage(UPDATE_DATA);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton){
								dialog.dismiss();
							}
						})
						.create().show();
					break;
				case 1:
					Intent i = new Intent(MainActivity.this, MoreActivity.class);
					startActivity(i);
					break;
				case 2:
					// Opens the store page for this package; when no activity handles market: URIs
					// the exception is only logged.
					Intent gomarket = new Intent(Intent.ACTION_VIEW);
					gomarket.setData(Uri.parse("market://details?id="
							+ getPackageName()));
					try {
						startActivity(gomarket);
					} catch (ActivityNotFoundException e) {
						Log.w(TAG,	"Android Market is not installed");
					}
					break;
				default:
					break;
				}
			}
		}, screenWidth);
		popMenu.addItem(new PopMenuItem(R.drawable.ic_menu_delete, getString(R.string.reset)));
		popMenu.addItem(new PopMenuItem(R.drawable.ic_menu_share, getString(R.string.more_game)));
		popMenu.addItem(new PopMenuItem(R.drawable.ic_menu_star, getString(R.string.dlg_support)));
		tvAppTitle = (TextView) this.findViewById(R.id.tv_app_title);
		tvAppTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, MoreActivity.class);
				startActivity(i);
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		
		ivCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCameraAlert();
			}
		});
		gvCatelog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final Step step = steps.get(position);
				// A custom step whose picture is no longer in the cache directory shows an error
				// instead of starting the game.
				if(step.isCustom() && !new File(SDCardHelper.getCacheDir(getPackageName()) + step.getImgName()).exists()){
					DialogUtils.showMsgDialog(MainActivity.this, getString(R.string.tip), getString(R.string.error0));
				} else {
					// A stored difficulty above zero opens AlertDifficult with that value, and
					// each choice passes 1 to 4 as selectDifficult; with zero the game starts at
					// level 1 without a dialog.
					int difficult = step.getDifficult();
					if (difficult > 0) {
						new AlertDifficult(MainActivity.this, difficult,
								new IDifficultListener() {
									@Override
									public void easy() {
										Intent i = new Intent(MainActivity.this, GameActivity.class);
										i.putExtra("step",step);
										i.putExtra("selectDifficult", 1);
										startActivity(i);
										overridePendingTransition(R.anim.view_move_left_show,	R.anim.view_move_left_hide);
									}
									@Override
									public void normal() {
										Intent i = new Intent(MainActivity.this, GameActivity.class);
										i.putExtra("step",step);
										i.putExtra("selectDifficult", 2);
										startActivity(i);
										overridePendingTransition(R.anim.view_move_left_show,	R.anim.view_move_left_hide);
									}
									@Override
									public void hard() {
										Intent i = new Intent(MainActivity.this, GameActivity.class);
										i.putExtra("step",step);
										i.putExtra("selectDifficult", 3);
										startActivity(i);
										overridePendingTransition(R.anim.view_move_left_show,	R.anim.view_move_left_hide);
									}
									@Override
									public void crazy() {
										Intent i = new Intent(MainActivity.this, GameActivity.class);
										i.putExtra("step",step);
										i.putExtra("selectDifficult", 4);
										startActivity(i);
										overridePendingTransition(R.anim.view_move_left_show,	R.anim.view_move_left_hide);
									}
								}).show();
					} else {
						Intent i = new Intent(MainActivity.this, GameActivity.class);
						i.putExtra("step",steps.get(position));
						i.putExtra("selectDifficult", 1);
						startActivity(i);
						overridePendingTransition(R.anim.view_move_left_show,	R.anim.view_move_left_hide);
					}
				}
			}
		});

		// Returning true consumes the long press so the item click listener does not also fire.
		gvCatelog.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				final Step step = steps.get(position);
				if (step.isCustom()) {
					// First button removes the step from the index and the list and deletes both
					// image files; second resets its stars to zero and keeps the picture; third
					// does nothing.
					DialogUtils.showThreeConfirmDialog(MainActivity.this, getString(R.string.tip), getString(R.string.option_tip), getString(R.string.remove), getString(R.string.clear), getString(R.string.cancel), new IThreeButtonClick() {
						@Override
						public void thirdButton() {
						}
						@Override
						public void secondButton() {
							step.setDifficult(0);
							XmlUtils.updateStep(step, getPackageName());
							adapter.notifyDataSetChanged();
						}
						@Override
						public void firstButton() {
							XmlUtils.removeCustomStep(step, getPackageName());
							// position was captured when the long press happened; the list changes
							// here on the UI thread and notifyDataSetChanged redraws.
							steps.remove(position);
							File orgFile = new File(SDCardHelper.getCacheDir(getPackageName()) + step.getImgName());
							if(orgFile.exists()){
								orgFile.delete();
							}
							File thumbFile = new File(SDCardHelper.getCacheDir(getPackageName()) + step.getThumbImgName());
							if(thumbFile.exists()){
								thumbFile.delete();
							}
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					// Built-in steps cannot be removed; only their difficulty goes back to zero.
					DialogUtils.showConfirmDialog(MainActivity.this, getString(R.string.tip), getString(R.string.remove_inner), new IButtonClick() {
						@Override
						public void doOKButton() {
							step.setDifficult(0);
							XmlUtils.updateStep(step, getPackageName());
							adapter.notifyDataSetChanged();
						}
						@Override
						public void doCancelButton() {
							
						}
					});
				}
				return true;
			}

		});

		adapter = new MyAdapter();
		gvCatelog.setAdapter(adapter);

	}
	
	/**
	 * Loads steps from index.xml when it exists, otherwise rebuilds the default list. Runs on a
	 * background thread from onResume; the list itself changes on the UI thread, where the adapter
	 * reads it. The lock keeps the read and its hand-over in the order of GenImgThread's insert.
	 */
	private void initData(){
		File indexFile = new File(SDCardHelper.getCacheDir(getPackageName()) + "index.xml");
		if(indexFile.exists()){
			synchronized (this) {
				final List<Step> loaded = XmlUtils.getAllStep(getPackageName());
				// Each case keeps the list whole: if GenImgThread inserted first, loaded already
				// holds the new step and the later swap keeps it; if this read came first, the
				// swap is queued before the add, so the add lands in the new list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						steps = loaded;
					}
				});
			}
		} else {
			// Without an index the list is rebuilt on the UI thread, because resetData changes
			// steps in place.
			handler.post(new Runnable() {
				@Override
				public void run() {
					resetData();
				}
			});
		}
	}
	
	private void initSound(){
		List<String> sndLst = new ArrayList<String>();
		sndLst.add("win.wav");
		sndLst.add("level.mp3");
		sndLst.add("d0.wav");
		sndLst.add("d1.wav");
		// Hands the four sound file names to the SoundLibrary singleton with this activity as
		// context.
		SoundLibrary.getInstance().init(sndLst, this, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, requestCode+"");
		// Cancelled results are ignored and the temporary files stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			Options option = new Options();
			// RGB_565 takes two bytes a pixel, so a 600x600 crop decodes to 720,000 bytes instead
			// of 1,440,000 with ARGB_8888; inSampleSize 1 keeps full size.
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			option.inPurgeable = true;
			option.inInputShareable = true;
			option.inSampleSize = 1;
			Bitmap bm;
			try {
				switch (requestCode) {
				// The camera wrote its photo to tmpCameraUri through EXTRA_OUTPUT, so the crop
				// reads from there; a gallery pick returns its URI in data.
				case CAMERA_RETURN:
					openCrop(tmpCameraUri);
					break;
				case PHOTO_RETURN:
					Uri photoUri = data.getData();
					System.out.println(photoUri.getPath());
					openCrop(photoUri);
					break;
				case PHOTO_CROP_RETURN:
					// The crop activity wrote its JPEG to tmpUri through EXTRA_OUTPUT, so the
					// result intent carries no image to read.
					InputStream in = getContentResolver().openInputStream(tmpUri);
					bm = BitmapFactory.decodeStream(in, null, option);
					FileUtils.close(in);
					// Saving files and updating the index happens off the UI thread; the progress
					// dialog shows until GenImgThread signals CREATE_IMG_END.
					handler.sendEmptyMessage(CREATE_IMG_START);
					new Thread(new GenImgThread(bm)).start();
					break;
				default:
					break;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				DialogUtils.showMsgDialog(this, getString(R.string.tip), getString(R.string.error0));
			}
		}
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 600x600, saved as JPEG to
	 * tmpUri rather than returned in the intent; the result arrives as PHOTO_CROP_RETURN.
	 */
	private void openCrop(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_CROP_RETURN);
	}

	/**
	 * Deletes every file in the cache directory, including custom pictures, thumbnails and
	 * temporary files, then rebuilds the built-in list with difficulty 0 and writes a new index
	 * through XmlUtils.init; it must run on the UI thread because it changes steps in place.
	 */
	private void resetData(){
		File dir = new File(SDCardHelper.getCacheDir(getPackageName()));
		if (dir.exists()) {
			File[] fileList = dir.listFiles();
			if (fileList != null) {
				for (File file : fileList) {
					file.delete();
				}
			}
		}
		new File(SDCardHelper.getCacheDir(getPackageName()) + "index.xml").delete();
		steps.clear();
		for (int i = 0; i < imgCount; i++) {
			// For i = 3 this adds picture p3.jpg with thumbnail sp3.jpg, difficulty 0, not custom.
			steps.add(new Step("p" + i + ".jpg", "sp" + i + ".jpg", 0, false));
		}
		XmlUtils.init(steps, getPackageName());
	}

	private void showCameraAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.camera_alert);
		Button btnPic = (Button) window.findViewById(R.id.btn_pic);
		Button btnCamera = (Button) window.findViewById(R.id.btn_camera);
		// Fixed names in the cache directory, so each new capture or crop overwrites the one
		// before.
		tmpCameraUri = Uri.fromFile(new File(SDCardHelper.getCacheDir(getPackageName()) + "tmpCamera.jpg"));
		tmpUri = Uri.fromFile(new File(SDCardHelper.getCacheDir(getPackageName()) + "tmp.jpg"));
		btnPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null); 
				intent.setType("image/*");
				intent.putExtra("return-data", false);
				startActivityForResult(intent, PHOTO_RETURN);
				dlg.dismiss();
			}
		});

		btnCamera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						tmpCameraUri);
				startActivityForResult(intent, CAMERA_RETURN);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Shown instead of finishing when back is pressed; only the first button calls finish, the
	 * neutral one opens the store page.
	 */
	protected void exitDialog() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setTitle(getString(R.string.dlg_exit));
		builder.setMessage(getString(R.string.dlg_exit_tip));
		builder.setPositiveButton(getString(R.string.dlg_exit), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNeutralButton(getString(R.string.dlg_support), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent gomarket = new Intent(Intent.ACTION_VIEW);
				gomarket.setData(Uri.parse("market://details?id="
						+ getPackageName()));
				try {
					startActivity(gomarket);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG,
							"Android Market is not installed");
				}
			}
		});
		builder.setNegativeButton(getString(R.string.dlg_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first key-down, so holding back does not stack
		// exit dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Under another package name onCreate stopped before the grid was set up, so nothing
		// loads.
		if (adapter == null) {
			return;
		}
		// initData reads files off the UI thread; UPDATE_DATA is sent after initData has posted
		// its change, and the handler runs them in order, so the redraw sees the new list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initData();
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		}).start();
	}

	/**
	 * Reads steps directly, so each list change must be followed by notifyDataSetChanged on the UI
	 * thread.
	 */
	class MyAdapter extends BaseAdapter {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(MainActivity.this);
		LayoutInflater inflater;
		
		public MyAdapter() {
			inflater = LayoutInflater.from(MainActivity.this);
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return steps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Step step = steps.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gv_item, null, false);
				holder.ivStep = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.llStar = (LinearLayout) convertView.findViewById(R.id.ll_star);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The thumbnail name tags the view so the later callback finds the view still showing
			// this step; a recycled view carries a new tag and findViewWithTag skips it.
			holder.ivStep.setTag(step.getThumbImgName());
			Bitmap picBitmap = asyncImageLoader.loadBitmap(step, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imgName) {
					if(bitmap != null){
						ImageView imageViewByTag = (ImageView) gvCatelog.findViewWithTag(imgName);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(bitmap);
						}
					}
				}
			});
			// When loadBitmap has no bitmap at once, a frame placeholder shows until imageLoaded
			// sets the picture.
			if (picBitmap == null) {
				holder.ivStep.setImageResource(R.drawable.bg_photo_frame);
			} else {
				holder.ivStep.setImageBitmap(picBitmap);
			}

			int difficult = step.getDifficult();
			// Recycled rows keep their old stars, so they are removed first; then difficult gold
			// and 4 - difficult gray stars are added, so a difficulty of 3 gives three gold and
			// one gray.
			holder.llStar.removeAllViews();
			for (int i = 0; i < difficult; i++){
				ImageView ivStar = new ImageView(MainActivity.this);
				ivStar.setScaleType(ScaleType.FIT_XY);
				ivStar.setLayoutParams(new LinearLayout.LayoutParams(ImageUtils.dip2px(
						MainActivity.this, 16), ImageUtils.dip2px(MainActivity.this, 16)));
				ivStar.setImageResource(R.drawable.ic_star);
				holder.llStar.addView(ivStar);
			}
			for (int i = 0; i < 4 - difficult; i++){
				ImageView ivStar = new ImageView(MainActivity.this);
				ivStar.setScaleType(ScaleType.FIT_XY);
				ivStar.setLayoutParams(new LinearLayout.LayoutParams(ImageUtils.dip2px(
						MainActivity.this, 16), ImageUtils.dip2px(MainActivity.this, 16)));
				ivStar.setImageResource(R.drawable.ic_star_gray);
				holder.llStar.addView(ivStar);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView ivStep;
		LinearLayout llStar;
	}
	
	/**
	 * Runs off the UI thread with the decoded crop; it writes the picture and thumbnail, records
	 * the step, and ends by sending CREATE_IMG_END.
	 */
	class GenImgThread implements Runnable {
		Bitmap bigBitmap;
		
		public GenImgThread(Bitmap bm) {
			this.bigBitmap = bm;
		}
		@Override
		public void run() {
			// Named by the current millisecond count so each custom picture gets a separate file;
			// the thumbnail takes the same name with an s_ prefix.
			File imgFile = new File(SDCardHelper.getCacheDir(getPackageName()) + System.currentTimeMillis() + ".jpg");
			FileUtils.copy(new File(SDCardHelper.getCacheDir(getPackageName()) + "tmp.jpg"), imgFile);
			// Scales by 0.2: a 600x600 crop gives a 120x120 thumbnail, and the int cast truncates,
			// so a width of 601 also gives 120.
			Bitmap thumbBitmap = Bitmap.createBitmap((int) (bigBitmap.getWidth() * 0.2f),
					(int) (bigBitmap.getHeight() * 0.2f), Bitmap.Config.ARGB_8888);
			Canvas cas = new Canvas(thumbBitmap);
			// Adds anti-aliasing and bitmap filtering to the canvas so the downscaled drawing is
			// smoother.
			cas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Matrix m = new Matrix();
			m.postScale(0.2f, 0.2f);
			cas.drawBitmap(bigBitmap, m, null);
			File thumbfile = new File(SDCardHelper.getCacheDir(getPackageName()) + "s_" + imgFile.getName());
			ImageUtils.saveBitmap(thumbBitmap, thumbfile);
			final Step newStep = new Step(imgFile.getName(), thumbfile.getName(), 0, true);
			// The list changes on the UI thread; CREATE_IMG_END below then redraws the grid.
			synchronized (MainActivity.this) {
				XmlUtils.insertNewStep(newStep, getPackageName());
				handler.post(new Runnable() {
					@Override
					public void run() {
						steps.add(newStep);
					}
				});
			}
			// The full bitmap is not used after the thumbnail is drawn, so its pixels are freed
			// here.
			if(bigBitmap != null && !bigBitmap.isRecycled()){
				bigBitmap.recycle();
			}
			// Sent after the add Runnable was posted, so the handler appends the step before this
			// message redraws the grid and closes the progress dialog.
			handler.sendEmptyMessage(CREATE_IMG_END);
			
		}
		
	}
	
	/**
	 * The handler is built as a field while the activity is created on the main thread, so these
	 * cases run there and may touch the adapter and dialogs.
	 */
	class MyHandlerCallback implements Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				adapter.notifyDataSetChanged();
				break;
			case CREATE_IMG_START:
				// The isShowing checks keep a second start from showing the dialog again and an
				// end from dismissing one that is not shown.
				if(progressDialog != null && !progressDialog.isShowing()){
					progressDialog.show();
				}
				break;
			case CREATE_IMG_END:
				adapter.notifyDataSetChanged();
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			}
			return true;
		}
		
	}
}
