/*
 * Dropdown menu in a PopupWindow: items added with addItem or addItems fill a ListView through
 * PopAdapter, and a tap reports its position to the IPopMenuListener and closes the popup.
 * showAsDropDown centres the popup under a button and moves the arrow view v_center to point at
 * the button's centre, aligning it left or right when the button is near a screen edge.
 * screenWidth from the constructor is used only for that right-edge case. Adding items does not
 * notify the adapter, so add them before the popup is first shown.
 */
package org.vv.puzzle.disney;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class PopMenu {
	private IPopMenuListener listener;
	private ArrayList<PopMenuItem> itemList;
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private View vCenter;
	private int screenWidth;

	public PopMenu(Context context, IPopMenuListener listener, int screenWidth) {
		this.context = context;
		this.listener = listener;
		this.screenWidth = screenWidth;
		itemList = new ArrayList<PopMenuItem>();

		// 加载布局文件
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; the popup's size comes from the PopupWindow below.
		View popview = inflater.inflate(R.layout.popmenu, null);

		// 获取控件
		vCenter = popview.findViewById(R.id.v_center);
		listView = (ListView) popview.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener runs before the popup is dismissed.
				PopMenu.this.listener.itemClick(position);
				popupWindow.dismiss();
			}
		});

		// 构造PopuWindow
		int width = context.getResources().getDimensionPixelSize(R.dimen.popmenu_width);
		// Width is fixed to the popmenu_width dimension and height wraps the list.
		popupWindow = new PopupWindow(popview, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable lets the popup be dismissed by touches outside it; transparent
		// keeps the layout's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addItem(PopMenuItem item) {
		itemList.add(item);
	}

	public void addItems(ArrayList<PopMenuItem> titles) {
		itemList.addAll(titles);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface IPopMenuListener {
		public void itemClick(int position);
	}

	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Divides by screen density and adds 0.5 before truncating, to round: 100 px at density
		// 1.5 gives 66.67 + 0.5, which becomes 67.
		return (int) (pxValue / scale + 0.5f);
	}

	private final class PopAdapter extends BaseAdapter {
		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is given; the holder caches the two
			// child views on the row's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.ivLogo.setImageResource(itemList.get(position).getImageId());
			holder.tvName.setText(itemList.get(position).getName());

			return convertView;
		}

		private final class ViewHolder {
			ImageView ivLogo;
			TextView tvName;
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// Replaces the constructor's listener, so taps then no longer reach IPopMenuListener or
		// dismiss the popup.
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View btnView) {
		int btnWidth = btnView.getWidth();
		int popWidth = context.getResources().getDimensionPixelSize(R.dimen.popmenu_width);
		int arrowWidth = context.getResources().getDimensionPixelSize(R.dimen.arrow_width);
		int arrowHeight = context.getResources().getDimensionPixelSize(R.dimen.arrow_height);

		// 获取按钮位于屏幕的位置
		int[] location = new int[2];
		btnView.getLocationOnScreen(location);
		// Screen x of the button's centre, used to decide where the arrow sits.
		int btnCenter = location[0] + (btnWidth / 2);

		// 设置箭头的位置 到按钮的中央
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
		// Left when the centre is within half a popup width of the left edge, right when within
		// that distance of the right edge, else centred. For screen 480, button x 400 and width
		// 60, popup 200, arrow 20: the distance to the right edge is 50, less than 100, so the
		// arrow goes right with margin 50 - 10 = 40.
		if (btnCenter < popWidth / 2) {
			// 居左
			flp.gravity = Gravity.LEFT;
		} else if ((screenWidth - location[0] - btnWidth / 2) < popWidth / 2) {
			// 居右
			System.out.println(screenWidth - location[0] - (btnWidth / 2));
			flp.gravity = Gravity.RIGHT;
			flp.setMargins(0, 0, screenWidth - location[0] - (btnWidth / 2) - arrowWidth / 2, 0);
		} else {
			// 居中
			flp.gravity = Gravity.CENTER;
		}
		vCenter.setLayoutParams(flp);

		// 设置PopuWindow在按钮的中间
		int offsetX = (popWidth - btnWidth) / 2;
		System.out.println("xOffset = " + offsetX);
		popupWindow.showAsDropDown(btnView, -offsetX, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Focus and outside touch are set after showing, and update() applies them to the window
		// already on screen.
		popupWindow.update();
	}

}
