/*
 * Runs one game. onCreate reads the Step and the level from the Intent and starts a thread that
 * decodes the picture; on LOAD_END the handler shuffles the pieces, draws the board and plays the
 * level sound. Touches on the board are mapped to a cell index and passed to touchPiece, which
 * picks, swaps, counts moves and redraws. When the order is solved it sets win, shows the message
 * and saves a higher level through XmlUtils. The fields are shared between these steps; pieces,
 * selected, moveCount and win change only on the UI thread.
 */
package org.vv.puzzle.disney;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.vv.business.DialogUtils;
import org.vv.business.FileUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.SoundLibrary;
import org.vv.business.XmlUtils;
import org.vv.vo.Step;

/**
 * The puzzle: the picture cut into n by n pieces (n = selectDifficult + 2) and shuffled. A touch
 * picks a piece, a touch on another swaps the two.
 */
public class GameActivity extends Activity {
	/**
	 * what value sent by the loading thread; the handler's switch ignores any other.
	 */
	private static final int LOAD_END = 0x1001;
	// Indexes in the order MainActivity.initSound hands the sounds to SoundLibrary.
	private static final int SOUND_WIN = 0;
	private static final int SOUND_LEVEL = 1;
	private static final int SOUND_PICK = 2;
	private static final int SOUND_SWAP = 3;

	Step step;
	int selectDifficult;
	/**
	 * Board side: level 1 gives a 3 by 3 board and level 2 a 4 by 4 board.
	 */
	int n;
	ImageView ivMain;
	TextView tvTitle;
	Bitmap picture;
	/** pieces.get(position) is the piece shown at that position; solved when each is at its own. */
	List<Integer> pieces;
	/**
	 * Board position of the picked piece, or -1 when no piece is picked.
	 */
	int selected = -1;
	int moveCount = 0;
	boolean win = false;
	/**
	 * Created while the activity is built on the UI thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler(new MyHandlerCallback());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		step = (Step) getIntent().getSerializableExtra("step");
		selectDifficult = getIntent().getIntExtra("selectDifficult", 1);
		n = selectDifficult + 2;
		ivMain = (ImageView) findViewById(R.id.iv_main);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.move_count, moveCount));
		ivMain.setOnTouchListener(new BoardTouchListener());
		// The picture is decoded off the UI thread; LOAD_END shows the board.
		new Thread(new Runnable() {
			@Override
			public void run() {
				picture = loadPicture();
				handler.sendEmptyMessage(LOAD_END);
			}
		}).start();
	}

	/**
	 * Built-in pictures come from the class path under org/vv/data/, custom ones from the cache
	 * folder.
	 */
	private Bitmap loadPicture() {
		if (step.isCustom()) {
			return BitmapFactory.decodeFile(SDCardHelper.getCacheDir(getPackageName()) + step.getImgName());
		}
		InputStream inStream = GameActivity.class.getClassLoader().getResourceAsStream("org/vv/data/" + step.getImgName());
		Bitmap bmp = BitmapFactory.decodeStream(inStream);
		FileUtils.close(inStream);
		return bmp;
	}

	/**
	 * Shuffles until at least one piece is out of place, so a game never starts solved.
	 */
	private void shuffle() {
		pieces = new ArrayList<Integer>();
		for (int i = 0; i < n * n; i++) {
			pieces.add(i);
		}
		do {
			Collections.shuffle(pieces);
		} while (isSolved());
	}

	private boolean isSolved() {
		for (int i = 0; i < pieces.size(); i++) {
			// pieces holds Integer objects; comparing one with the int i unboxes it, so values are
			// compared, not references.
			if (pieces.get(i) != i) {
				return false;
			}
		}
		return true;
	}

	private Rect cell(int index, int size) {
		// Positions are row-major: with n = 4 and size 100, index 6 is column 2, row 1, so the
		// cell starts at (200, 100).
		int x = index % n * size;
		int y = index / n * size;
		return new Rect(x, y, x + size, y + size);
	}

	/**
	 * Draws each piece into its position with a thin border; the picked piece gets a thick red one.
	 */
	private void drawBoard() {
		// Pieces are square and cut from the top-left square of the picture. A 480 by 640 picture
		// with n = 4 gives size 120 and a 480 by 480 board; pixels left over from the division are
		// dropped.
		int size = Math.min(picture.getWidth(), picture.getHeight()) / n;
		Bitmap board = Bitmap.createBitmap(size * n, size * n, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(board);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < pieces.size(); i++) {
			canvas.drawBitmap(picture, cell(pieces.get(i), size), cell(i, size), null);
			canvas.drawRect(cell(i, size), paint);
		}
		if (selected != -1) {
			paint.setColor(Color.RED);
			// The selection border grows with the cell: a 120-pixel cell gets a 10-pixel stroke.
			paint.setStrokeWidth(size / 12f);
			canvas.drawRect(cell(selected, size), paint);
		}
		ivMain.setImageBitmap(board);
	}

	/**
	 * The first touch picks a piece, a touch on the same one drops it, and a touch on another swaps
	 * the two and counts a move.
	 */
	private void touchPiece(int position) {
		if (selected == -1) {
			selected = position;
			SoundLibrary.getInstance().play(SOUND_PICK);
		} else if (selected == position) {
			selected = -1;
		} else {
			Collections.swap(pieces, selected, position);
			selected = -1;
			moveCount++;
			tvTitle.setText(getString(R.string.move_count, moveCount));
			SoundLibrary.getInstance().play(SOUND_SWAP);
		}
		drawBoard();
		// This is checked after every touch, but only a swap can change the order.
		if (isSolved()) {
			win = true;
			SoundLibrary.getInstance().play(SOUND_WIN);
			DialogUtils.showMsgDialog(this, getString(R.string.tip), getString(R.string.win, moveCount));
			// Only a higher level than the one already cleared is saved.
			if (selectDifficult > step.getDifficult()) {
				step.setDifficult(selectDifficult);
				XmlUtils.updateStep(step, getPackageName());
			}
		}
	}

	class BoardTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches before the board is shown or after the win move nothing.
			if (event.getAction() == MotionEvent.ACTION_DOWN && pieces != null && !win) {
				// Touch coordinates scale to a cell. On a 480-pixel-wide view with n = 3, x = 250
				// gives 750 / 480, so column 1. min keeps a touch on the far edge, x = 480, in
				// column 2 instead of 3.
				int col = Math.min(n - 1, (int) (event.getX() * n / v.getWidth()));
				int row = Math.min(n - 1, (int) (event.getY() * n / v.getHeight()));
				touchPiece(row * n + col);
			}
			return true;
		}
	}

	class MyHandlerCallback implements Callback {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_END:
				// The shuffle waits for the decoded picture, so pieces stays null and touches are
				// ignored until then.
				shuffle();
				drawBoard();
				SoundLibrary.getInstance().play(SOUND_LEVEL);
				break;
			}
			return true;
		}
	}
}
