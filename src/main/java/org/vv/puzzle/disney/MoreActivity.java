/*
 * Shows a grid of other games listed in the bundled more.xml, badges each tile by whether its
 * package is installed on the device, and on tap opens that game or its store page. onResume
 * starts a worker thread that decodes the two badge bitmaps, parses the XML into Icon entries,
 * posts the new list to the UI thread and then sends UPDATE_DATA. Both go through the same handler
 * queue, so notifyDataSetChanged runs after the list swap. The adapter and the click listener read
 * the shared icons field only on the UI thread. The back key and the back button both finish with
 * the same slide-right transition.
 */
package org.vv.puzzle.disney;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.business.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MoreActivity extends Activity {
	/**
	 * Message code sent by the loader thread in onResume; MyHandlerCallback refreshes the grid
	 * only for this value.
	 */
	private static final int UPDATE_DATA = 0x1001;
	MyAdapter adapter;
	List<Icon> icons = new ArrayList<Icon>();
	/**
	 * Built in a field initializer, so it is bound to the Looper of the thread that constructs the
	 * activity, which is the main thread.
	 */
	Handler handler = new Handler(new MyHandlerCallback());

	/**
	 * A NameNotFoundException from the package manager means not installed; any other outcome
	 * counts as installed. It is called on every tap and every getView, so status is checked live
	 * rather than taken from Icon.
	 */
	private boolean checkInstall(String packageName) {
		boolean isInstall = true;

		try {
			getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}

		return isInstall;
	}

	Button btnBack;
	GridView gvMore;
	/**
	 * Badge overlays drawn at the bottom-right of each tile; set by initData on the worker thread
	 * and read by getView.
	 */
	Bitmap installBitmap;
	Bitmap noInstallBitmap;

	private void initData() {
		// 初始化图片
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Full-size (sample size 1) ARGB_8888 decode; the purgeable flags let the platform reclaim
		// the pixel memory.
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		installBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_install, opt);
		noInstallBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_noinstall, opt);

		// The new list is handed to the UI thread, where the adapter reads it; the notify follows it
		// there.
		final ArrayList<Icon> data = readMore();
		handler.post(new Runnable() {
			@Override
			public void run() {
				icons = data;
			}
		});

	}

	/**
	 * Loads more.xml as a class resource, resolved relative to this class's package, parses it
	 * with DOM, and turns each app element into an Icon. A missing attribute comes back as an
	 * empty string, and an imgName with no matching drawable gives id 0 from getIdentifier.
	 */
	private ArrayList<Icon> readMore() {
		ArrayList<Icon> data = new ArrayList<Icon>();

		Document doc = null;
		InputStream is = null;
		try {
			// 得到DOM解析器的工厂实例
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 从DOM工厂中获得DOM解析器
			DocumentBuilder dbBuilder = factory.newDocumentBuilder();
			// 把要解析的xml文档读入DOM解析器
			is = getClass().getResourceAsStream("more.xml");
			// 得到一个文档
			doc = dbBuilder.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			// Runs whether parsing succeeded or threw, so the stream is closed either way.
			FileUtils.close(is);
		}

		// 获取文档根元素
		Element docElement = doc.getDocumentElement();
		// 获取应用列表
		NodeList nl = docElement.getElementsByTagName("app");

		// getElementsByTagName matches app elements at any depth, in document order, which sets
		// the grid order.
		int length = nl.getLength();
		for (int i = 0; i < length; i++) {
			// 获取应用
			Element app = (Element) nl.item(i);
			// 获取应用的信息
			String name = app.getAttribute("name");
			String packageName = app.getAttribute("packageName");
			String imgName = app.getAttribute("imgName");

			// 设置应用图标
			int imgid = getResources().getIdentifier(imgName, "drawable", getPackageName());
			// installed is always false here; the grid badges come from checkInstall instead.
			Icon icon = new Icon(name, imgid, false, packageName);
			data.add(icon);
		}

		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		// 显示广告
		if (new Random().nextInt(8) == 1) {
			final InterstitialAd interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
			AdRequest request = new AdRequest();
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					// The ad is shown only once it has loaded; load failures are ignored.
					interstitial.show();
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				}

				@Override
				public void onPresentScreen(Ad ad) {
				}

				@Override
				public void onDismissScreen(Ad ad) {
				}

				@Override
				public void onLeaveApplication(Ad ad) {
				}
			});
			interstitial.loadAd(request);
		}

		// 获取控件
		btnBack = (Button) findViewById(R.id.btn_back);
		gvMore = (GridView) findViewById(R.id.gv_more);

		// 返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the slide-right animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});

		// 响应事件
		gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes icons directly, because the adapter's count and items come
				// from the same list.
				String packageName = icons.get(position).getPackageName();

				// Tapping this app's own entry just closes the screen.
				if (getPackageName().equals(packageName)) {
					finish();
				} else {
					boolean install = checkInstall(packageName);
					if (install) {
						// 显示拥有的游戏
						ComponentName componentName = new ComponentName(packageName, packageName + ".WelcomeActivity");
						Intent toGame = new Intent();
						toGame.setComponent(componentName);
						toGame.setAction(Intent.ACTION_VIEW);
						startActivity(toGame);
					} else {
						// 显示没有拥有的游戏
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The market URI opens the store listing; if no app handles it, the toast
						// below is shown instead.
						intent.setData(Uri.parse("market://details?id=" + packageName));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(MoreActivity.this, "not find any market", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// gridViewAdapter
		adapter = new MyAdapter();
		gvMore.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);

			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载资源
		new Thread(new Runnable() {
			public void run() {
				initData();
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		}).start();
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return icons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is built on each call and convertView is ignored.
			Icon icon = icons.get(position);

			// 处理图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;

			Bitmap logo = BitmapFactory.decodeResource(getResources(), icon.getImgId(), opt);
			// Decoded resources may be immutable, and a Canvas needs a mutable bitmap, so the icon
			// is copied first.
			Bitmap bm = logo.copy(Bitmap.Config.ARGB_8888, true);

			Canvas canvas = new Canvas(bm);
			boolean install = checkInstall(icon.getPackageName());
			if (install) {
				// Aligns the badge's bottom-right corner with the icon's: a 96 px icon and 24 px
				// badge give left = 72.
				int left = canvas.getWidth() - installBitmap.getWidth();
				int top = canvas.getHeight() - installBitmap.getHeight();
				canvas.drawBitmap(installBitmap, left, top, null);
			} else {
				int left = canvas.getWidth() - noInstallBitmap.getWidth();
				int top = canvas.getHeight() - noInstallBitmap.getHeight();
				canvas.drawBitmap(noInstallBitmap, left, top, null);
			}

			LinearLayout ll = new LinearLayout(MoreActivity.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			// 设置icon
			ImageView iv = new ImageView(MoreActivity.this);
			iv.setImageBitmap(bm);
			// 设置title
			TextView tv = new TextView(MoreActivity.this);
			tv.setText(icon.getName());
			tv.setTextColor(0xFF503200);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// Fixing the title to two lines keeps every tile the same height, so the grid rows
			// line up.
			tv.setLines(2);

			ll.addView(iv);
			ll.addView(tv);

			return ll;
		}
	}

	class MyHandlerCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				adapter.notifyDataSetChanged();
				break;
			}

			// Any other message code is ignored but still reported as handled.
			return true;
		}
	}

	/**
	 * One grid entry as read from more.xml.
	 */
	class Icon {
		private String name;
		private int imgId;
		private boolean installed;
		private String packageName;

		public Icon(String name, int imgId, boolean installed, String packageName) {
			super();
			this.name = name;
			this.imgId = imgId;
			this.installed = installed;
			this.packageName = packageName;
		}

		public int getImgId() {
			return imgId;
		}

		public String getName() {
			return name;
		}

		public String getPackageName() {
			return packageName;
		}

		public boolean isInstalled() {
			return installed;
		}

		public void setImgId(int imgId) {
			this.imgId = imgId;
		}

		public void setInstalled(boolean installed) {
			this.installed = installed;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
	}
}
