/*
 * An Android View that draws a Go board from the Goban held in gbn: board rectangle, grid lines,
 * star points and stone bitmaps, then move numbers or a last-move mark depending on which activity
 * is registered. The board origin (ban_locate_x/y) and cell size (isi_size, isi_half) are shared
 * by every drawing routine and by touch hit-testing, and zoom() moves the origin so a chosen
 * corner of the board stays on screen. The SGF readers fill gbn, tjn or tejunList through IgoSgf
 * and then call invalidate() to redraw. zoom() reads isi_size and the screen size passed to
 * setXYJ, so setIsiSize should run before setXYJ for the origin to match what onDraw draws.
 */
package info.velsatec.igojoseki;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Hashtable;
import java.util.Vector;

public class GobanView extends View {
	
	// 碁盤方向
	static final int ZOOM_NONE       =  0;
	/**
	 * Corner codes for zoom_mode. setXYJ derives one from xyj % 4, and zoom() turns it into a
	 * board origin.
	 */
	static final int ZOOM_LEFT_UP    =  1;
	static final int ZOOM_LEFT_DOWN  =  2;
	static final int ZOOM_RIGHT_UP   =  3;
	static final int ZOOM_RIGHT_DOWN =  4;
	
	// 碁盤と線の色
	static final int BOARD_COLOR = Color.rgb(246, 168, 104);
	static final int LINE_COLOR  = Color.rgb(0, 0, 0);
	
	// 石画像
	private Bitmap kuroImage;
	/**
	 * Both images are drawn scaled into one isi_size square. drawIsi takes the source rectangle
	 * from siroImage's size for either colour.
	 */
	private Bitmap siroImage;
	
	// 石色
	static final int BLACK_COLOR = Color.rgb(0, 0, 0);
	static final int WHITE_COLOR = Color.rgb(255,255, 255);
	
	// 各色マークカラー
	static final int YELLOW_COLOR = Color.rgb(255, 255, 0);
	static final int AQUA_COLOR   = Color.rgb(0, 255, 255);
	static final int PINK_COLOR   = Color.rgb(255, 153, 204);
	static final int RED_COLOR    = Color.rgb(255, 0, 0);
	static final int GREEN_COLOR  = Color.rgb(0, 255, 0);
	static final int BLUE_COLOR   = Color.rgb(0, 0, 255);
	
	//********************
	// メンバ変数の定義
	//********************
	// アクティビティ用
	private QuestionActivity questionActivity;
	/**
	 * The registered activity chooses behaviour. A non-null checkActivity makes onDraw show a
	 * last-move mark instead of move numbers. questionActivity receives button and tejun-display
	 * updates. Touches are ignored while both are null.
	 */
	private CheckActivity checkActivity;
	
	// 盤のズーム
	private int zoom_mode = ZOOM_LEFT_UP;
	// 盤の中の石の1/2サイズ (横の長さ/2)[ドット]
	private int isi_half = 20;
	// 盤の中の石のサイズ (横の長さ)[ドット]
	private int isi_size = 2 * isi_half + 1;
	// 碁盤の図の左上の座標[ドット]
	private int ban_locate_x = 2;
	/**
	 * Top-left pixel of display cell (1,1). Cell n's left edge is ban_locate_x + (n-1)*isi_size,
	 * e.g. with the default size 41, cell 3 starts at 2 + 82 = 84.
	 */
	private int ban_locate_y = 2;
	// 碁盤の大きさ(1-19)
	private int ban_size = 19;  // 19
	// 碁盤の幅[ドット]
	private int ban_width;
	// 碁盤の星
	private boolean[][] Hosi = new boolean[20][20];
	// Goban格納用
	public Goban gbn;
	// Tejun格納用
	public Tejun tjn;
	/**
	 * Board points read by readKifu2 in file order. When display_tejun is set, showBango2 numbers
	 * them 1, 2, 3 and so on.
	 */
	private Vector tejunList;
	private Vector recList;
	private Hashtable selectHash;  // タッチで選択した石
	private boolean select_pass;   // TRUE:パス
	private Vector bangoList;
	
	// 画面の幅
	private int screen_width;
	// 画面の高さ
	private int screen_height;
	
	// 変更後isi_half初期値
	private int isi_half_default;
	// 変更後isi_size初期値
	private int isi_size_default;
	// 変更後ban_width初期値
	private int ban_width_default;
	// スクロールのドット数
	private int scroll_point;
	// 変更前ban_locate_x初期値
	private int ban_locate_x_default;
	// 変更前ban_locate_y初期値
	private int ban_locate_y_default;
	
	// 問題がない場合
	private boolean question_none;
	// 手順を表示するか
	private boolean display_tejun;
	// 色を変えるか
	private boolean color_change;

	public GobanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// メンバーを初期化
		gbn = new Goban();
		tjn = new Tejun(gbn);
		tejunList = new Vector();
		recList = new Vector();
		selectHash = new Hashtable();
		select_pass = false;
		bangoList = new Vector();
		question_none = false;
		display_tejun = false;
		color_change = false;
		
		// 白に塗りつぶし
		setBackgroundColor(Color.WHITE);
		// init() runs while isi_size still holds its field default of 41 (2*20+1), so ban_width
		// and the *_default values start from that size and from the origin (2,2).
		init();
		
		Resources r = this.getContext().getResources();
		kuroImage = BitmapFactory.decodeResource(r, R.drawable.kuro);
		siroImage = BitmapFactory.decodeResource(r, R.drawable.siro);
	}
	
	//***************
	// Activity登録
	//***************
	public void setQuestionActivity(Context context) {
		// The cast throws ClassCastException if the context is not a QuestionActivity.
		questionActivity = (QuestionActivity)context;
	}
	
	public void setCheckActivity(Context context) {
		checkActivity = (CheckActivity)context;
	}
	
	//********************
	// 問題がない場合設定
	//********************
	public void setQuestionNone(boolean question_none) {
		this.question_none = question_none;
	}
	
	//***************
	// XYJ設定
	//***************
	public void setXYJ(int xyj, int width, int height) {
	
		screen_width = width;
		screen_height = height;
		
		// Gobanクラスにも設定
		gbn.setXYJ(xyj);
		
		int z;  // 0-3 cross(X,Y)
		// Example: xyj 6 gives z 2, xj 1, yj 0, so zoom_mode becomes ZOOM_RIGHT_UP. A negative xyj
		// gives a negative remainder that matches no branch, which leaves zoom_mode unchanged.
		z = xyj % 4;
		
		int xj = z / 2;  // 0/1
		int yj = z % 2;  // 0/1
		
		if (xj == 0 && yj == 0) {
			zoom_mode = ZOOM_LEFT_UP;
		} else if (xj == 0 && yj == 1) {
			zoom_mode = ZOOM_LEFT_DOWN;
		} else if (xj == 1 && yj == 0) {
			zoom_mode = ZOOM_RIGHT_UP;
		} else if (xj == 1 && yj == 1) {
			zoom_mode = ZOOM_RIGHT_DOWN;
		}
		
		// Recomputes the origin from the width and height stored just above.
		zoom();
	}
	
	//*************
	// XYJ取得
	//*************
	public int getXYJ() {
		return gbn.getXYJ();
	}
	
	//***************
	// 囲碁を初期化
	//***************
	public void init(int ban_size) {
		// The SGF readers call this when SZ differs from the current size. gbn receives the new
		// size and tjn is reset.
		this.ban_size = ban_size;
		gbn.setBanSize(ban_size);
		tjn.init();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The real view size is stored on every draw, but the origin only uses it the next time
		// zoom() runs.
		screen_width = this.getWidth();
		screen_height = this.getHeight();
		
		// お絵かき用のペインクラスのインスタンスを生成
		Paint paint = new Paint();
		
		// 問題がない場合
		if (question_none)
		{
			
		} else {

			//******************
			// 碁盤を描画
			//******************
			paint.setColor(BOARD_COLOR);
			// Side of the filled board square, e.g. 41 * 19 = 779 pixels.
			int ban_length = (isi_size * ban_size);
			
			// 塗りつぶし設定
			paint.setStyle(Paint.Style.FILL);
			
			// 矩形を描く
			Rect r = new Rect();
			r.left   = ban_locate_x;
			r.top    = ban_locate_y;
			r.right  = ban_locate_x + ban_length;
			r.bottom = ban_locate_y + ban_length;
			canvas.drawRect(r, paint);
			
			//****************
			// 縦横の線を描き
			//****************
			paint.setColor(LINE_COLOR);
			
			int x, y, x1, y1, x2, y2;
			// Lines run through cell centres, isi_half-1 pixels from each cell edge. With origin 2
			// and half 20, horizontal lines span x = 21 to 21 + 18*41 = 759.
			x1 = ban_locate_x + isi_half - 1;
			x2 = x1 + (ban_size - 1) * isi_size;
			for (y = 0; y < ban_size; ++y) {
				y1 = ban_locate_y + (y * isi_size) + isi_half - 1; 
				canvas.drawLine(x1, y1, x2, y1, paint);
			}
				
			y1 = ban_locate_y + isi_half - 1;
			y2 = y1 + (ban_size - 1) * isi_size;
			for (x = 0; x < ban_size; ++x) {
				x1 = ban_locate_x + (x * isi_size) + isi_half - 1; 
				canvas.drawLine(x1, y1, x1, y2, paint);
			}

			//******************
			// 星を表示
			//******************
			// 19路: 4, 10, 16 / 13路: 4, 7, 10 / 9路: 3, 5, 7 (小さい盤は隅と天元だけ)
			int st = (ban_size < 13) ? 3 : 4, ad = (ban_size + 1) / 2 - st;
			// ad is the spacing between star lines, (ban_size+1)/2 - st, e.g. 19 lines gives 10 -
			// 4 = 6.
			for (y = 0; y < 3; ++y) {
				for (x = 0; x < 3; ++x) {
					// Skips a point when exactly one of x and y is the middle index. For example,
					// 13 lines keeps (4,4), (10,4), (7,7), (4,10) and (10,10).
					if (ban_size < 19 && (x == 1) != (y == 1)) continue;
					drawHosi(canvas, x * ad + st, y * ad + st);
				}
			}
			
			//*************
			// 石を描く
			//*************
			for(byte y3 = 1; y3 <= ban_size; ++y3) {
				for(byte x3 = 1; x3 <= ban_size; ++x3) {
					byte sts = gbn.getStatus(x3, y3);
					if (sts != 0) {
						Point bp = new Point(x3, y3);
						drawIsi(canvas, bp, sts);
					}
				}
			}
			
			//********************************
			// チェック画面以外は番号を描画
			//********************************
			if (checkActivity == null) {
				// Numbers are drawn after the stones so they appear on top of the bitmaps.
				showBango(canvas);
			}
			
			//************************************
			// チェック画面は直前の石にマークを描画
			//************************************
			if (checkActivity != null) {
				showMark(canvas);
			}
			
			//**************************
			// 手順を表示する指示の場合
			//**************************
			if (display_tejun) {
				// Drawn last, so the tejun numbers overlay any move numbers on the same points.
				showBango2(canvas);
			}
		}
	}

	//********************************
	// 碁盤のサイズに応じて石サイズを決定
	//********************************
	public void setIsiSize(int screenwidth) {
		
		// Example: width 480 gives half 21 and size 43; width 720 gives 720/27 = 26 and size 53.
		// The size is always odd, so the cell has a centre pixel. ban_width is recomputed only
		// when zoom() runs.
		isi_half = screenwidth / 22;
		if (screenwidth >= 600) {
			isi_half = screenwidth / 27;
		}
		isi_size = isi_half*2+1;
	}
	
	//****************
	// 碁盤に数字を表示
	//****************
	private void showBango(Canvas canvas) {
		
		// Moves are walked from newest to oldest, and cc records points already numbered. A point
		// played more than once shows only its latest move, e.g. moves 3 and 15 on one point show
		// 15. Index 0 is kept so the pass point (0,0) fits.
		boolean[][] cc = new boolean[ban_size + 1][ban_size + 1];
		
		int cx, cy;
		for (cy = 0; cy <= ban_size; ++cy) {
			for (cx = 0; cx <= ban_size; ++cx) {
				cc[cx][cy] = false;
			}
		}
		int tesu = gbn.getTesu();
		for (int i = tesu; i >= 1; --i)  {
			Point bp = gbn.getLocate(i);
			if (cc[bp.x][bp.y] == false) {
				drawBango(canvas, bp, i);
				cc[bp.x][bp.y] = true;
			}
		}
	}
	
	//****************
	// 碁盤に数字を表示(決まった手順を見せる)
	//****************
	private void showBango2(Canvas canvas) {
		
		// Unlike showBango, this walks forward, so a repeated point keeps its earliest number. A
		// stored point outside 0..ban_size would throw ArrayIndexOutOfBoundsException.
		boolean[][] cc = new boolean[ban_size + 1][ban_size + 1];
		
		int cx, cy;
		for (cy = 0; cy <= ban_size; ++cy) {
			for (cx = 0; cx <= ban_size; ++cx) {
				cc[cx][cy] = false;
			}
		}
		for (int i = 0; i < tejunList.size(); ++i)  {
			Point bp = (Point)tejunList.elementAt(i);
			if (cc[bp.x][bp.y] == false) {
				drawBango(canvas, bp, i+1);
				cc[bp.x][bp.y] = true;
			}
		}
	}
	
	//***********************
	// 一手前の石にマークをつける
	//***********************
	private void showMark(Canvas canvas) {
		
		// 直前の石の位置を取得
		Point bp = gbn.getNowLocate();
		// 石の色を取得
		byte isi = gbn.getNowIsiIro();
		// 表示する位置に変更
		Point p = gbn.locateConv(bp);
		// Centre pixel of the displayed cell.
		int px = ban_locate_x + ((p.x - 1) * isi_size) + isi_half;
		int py = ban_locate_y + ((p.y - 1) * isi_size) + isi_half;
		
		Paint paint = new Paint();
		// Colour code 1 gets an aqua mark and any other code gets red. The mark is a 12-pixel
		// square centred on the stone.
		if (isi == 1) {
			paint.setColor(AQUA_COLOR);
		}
		else {
			paint.setColor(RED_COLOR);
		}
		
		// 塗りつぶし設定
		paint.setStyle(Paint.Style.FILL);
		
		// 小さい矩形を描く
		Rect r = new Rect();
		r.left   = px - 6;
		r.top    = py - 6;
		r.right  = px + 6;
		r.bottom = py + 6;
		canvas.drawRect(r, paint);
	}
	
	/** 石描画
	 * @param canvas
	 * @param bp 標準座標による位置(x,y)=(1,1)～(19,19)、パスの場合(0,0)
	 * @param col 石の色、2:白、それ以外:黒
	 */
	private void drawIsi(Canvas canvas, Point bp, int col) {
		
		Point p = gbn.locateConv(bp);
		// A display x of 0 draws nothing, which covers the pass point (0,0).
		if (p.x != 0) {
			int px = ban_locate_x + ((p.x - 1) * isi_size);
			int py = ban_locate_y + ((p.y - 1) * isi_size);
			
			int w = siroImage.getWidth();
			int h = siroImage.getHeight();
			Rect src = new Rect(0, 0, w, h);
			Rect dst = new Rect(px, py, px + isi_size, py + isi_size);
			
			if (col == 2) {
				canvas.drawBitmap(siroImage, src, dst, null);
			} else {
				canvas.drawBitmap(kuroImage, src, dst, null);
			}
		}
	}
	
	/**
	 * 碁盤に数字を描く
	 * @param canvas	描画するコンテキスト
	 * @param bp	標準座標による位置(x,y)=(1,1)～(19,19)、パスの場合(0,0)
	 * @param su		石の数字
	 */
	private void drawBango(Canvas canvas, Point bp, int su) {
		
		// Nothing is drawn for a pass, when zoom_mode is ZOOM_NONE, on an empty point, or when the
		// converted display x is 0.
		if (bp.x == 0) return;
		if (zoom_mode == ZOOM_NONE) return;
		
		String su_str = "";
		
		byte sts = gbn.getStatus(bp);
		if (sts == 0) return;
		Point p = gbn.locateConv(bp);
		if (p.x == 0) return;

		// 100の位
		int su3;
		// At most three digits are built, so 123 gives "123" and 1234 gives "234".
		if (su >= 100) {
			su3 = su / 100;
			su3 = su3 % 10;
			su_str += String.valueOf(su3);
		}
		// 10の位
		int su2;
		if (su >= 10) {
			su2 = su / 10;
			su2 = su2 % 10;
			su_str += String.valueOf(su2);
		}
		// 1の位
		int su1 = su % 10;
		su_str += String.valueOf(su1);
		
		int px = ban_locate_x + ((p.x - 1) * isi_size) + isi_half;
		int py = ban_locate_y + ((p.y - 1) * isi_size) + isi_half;
		// Moves the text left of centre by roughly half its width and drops the baseline 9 pixels.
		// These offsets and the 28-pixel text size do not scale with isi_size.
		if (su >= 10) {
			px -= 15;
		} else {
			px -= 9;
		}
		py += 9;
		
		Paint paint = new Paint();
		// Digits are black on stones whose status equals c and white on others. With c = 2 that
		// means black on white stones; color_change sets c to 1 and reverses this.
		int c = 2;
		if (color_change) {
			c = 1;
		}
		if (sts == c) {
			paint.setColor(Color.BLACK);
		} else {
			paint.setColor(Color.WHITE);
		}
        paint.setAntiAlias(true);
        paint.setTextSize(28);
		
		// 文字を表示
		canvas.drawText(su_str, px, py, paint);
	}
	
	//***************
	// 位置クリック時
	//***************
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning true still consumes the gesture even when no activity is registered.
		if (questionActivity == null && checkActivity == null) return true;
		
		// 問題がない場合
		if (question_none) return true;
		
		// イベントの種類を取得
		int action = event.getAction();

		// タッチ位置設定
		float x = event.getX() - ban_locate_x;
		float y = event.getY() - ban_locate_y;

		// 表示標準座標
		int gx, gy;
		// The touch is converted to a 1-based display cell by rounding down. A touch left of
		// or above the board gives a value of 0 or less, which deside then rejects.
		gx = (int)Math.floor(x / isi_size) + 1;
		gy = (int)Math.floor(y / isi_size) + 1;
		Point pt = new Point(gx, gy);
		
		switch (action & MotionEvent.ACTION_MASK)
	    {
	        // Only the initial press plays a move; moves and releases are consumed without effect.
	        case MotionEvent.ACTION_DOWN: {
	        	deside(pt, true);
	        	break;
	        }
	    }
	    // イベントの処理が完了したことを通知
	    return true;
	}
	
	
	//*******************************
	// タッチで選択した石のチェック
	//*******************************
	private void deside(Point cp, boolean choise) {

		// 碁盤の欄外の場合
		if (cp.x < 1 || cp.y < 1 || cp.x > 19 || cp.y > 19) {
			return;
		}
		
		// 表示座標を変換
		Point bp;
		if (!choise) {
			bp = new Point(cp.x, cp.y);
		} else {
			bp = gbn.locateConv2(cp);
		}
		
		// 石を打てなかった場合
		if (gbn.isiUtu(bp) != 0) {
			// A nonzero result from isiUtu means the move was not made, so the view is not redrawn
			// and the activity is not told.
			return;
		}
		
		// Playing a move hides the shown sequence both here and in the question activity.
		if (choise && display_tejun) {
			display_tejun = false;
		}
		
		if (questionActivity != null) {
			questionActivity.setDisplayTejun(false);
		}
		
		invalidate();
		updateInfo();
	}
	
	//********************
	// Infoの更新
	//********************
	private void updateInfo()
	{
		if (questionActivity != null) {
			
			// The text is the number of moves left, e.g. a record of 5 with 3 played gives "2".
			// The button is enabled only when both counts are equal.
			int tesu = gbn.getTesu();
			int kiroku_tesu = tjn.getKirokuTesu();
			String comment = Integer.toString(kiroku_tesu - tesu);
			
			if (tesu == kiroku_tesu) {
				questionActivity.setButtonEnabled(true, comment);
			} else {
				questionActivity.setButtonEnabled(false, comment);
			}
		}
	}
	
	//******************************************
	// 指定の碁盤の座標に星(基準点)を描く
	//******************************************
	private void drawHosi(Canvas canvas, int x, int y) {

		int x1, y1;
		// The grid crossing lies isi_half-1 pixels into the cell, so starting 3 pixels before it
		// with width 5 gives a 5x5 dot centred on the crossing.
		x1 = ban_locate_x + ((x-1) * isi_size) + isi_half - 3;
		y1 = ban_locate_y + ((y-1) * isi_size) + isi_half - 3;
		
		Paint paint = new Paint();
		paint.setColor(LINE_COLOR);
		paint.setStyle(Paint.Style.FILL);

		// 矩形を描く
		Rect r = new Rect();
		r.left   = x1;
		r.top    = y1;
		r.right  = x1 + 5;
		r.bottom = y1 + 5;
		canvas.drawRect(r, paint);
	}
	
	//*********************
	// 初期化
	//*********************
	public void init() {
		
		gbn.setBanSize(ban_size);
		int y, x;
		for (y = 1; y <= ban_size; ++y) {
			for (x = 1; x <= ban_size; ++x) {
				Hosi[x][y] = false;
			}
		}
		// Marks the nine 19-line star points, 4, 10 and 16 on each axis.
		int st = 4, ad = 6;
		for (y = 0; y < 3; ++y) {
			for (x = 0; x < 3; ++x) {
				Hosi[x*ad+st][y*ad+st] = true;
			}
		}

		// The current size and origin are saved as defaults, and zoom() offsets the origin from
		// the saved default.
		ban_width = ban_size * isi_size;
		isi_size_default = isi_size;
		isi_half_default = isi_half;
		ban_width_default = ban_width;
		scroll_point = 4;
		
		ban_locate_x_default = ban_locate_x;
		ban_locate_y_default = ban_locate_y;
	}

	//*********************
	// 選択した位置のマークする
	//*********************
	private void drawSelectMark(Canvas canvas, Point bp, int col) {
		
		if (bp.x > 0) {
			// 大きさ
			int margin;
			if (zoom_mode == ZOOM_NONE) {
				margin = 4;
			} else {
				margin = 6;
			}
			// 表示標準座標
			Point p = gbn.locateConv(bp);
			if (p.x != 0) {
				int px = ban_locate_x + ((p.x - 1) * isi_size) + isi_half - margin;
				int py = ban_locate_y + ((p.y - 1) * isi_size) + isi_half - margin;

				Paint paint;
				paint = new Paint();
				paint.setStyle(Paint.Style.FILL);  // 塗りつぶし設定
				if (col == 0) {
					paint.setColor(AQUA_COLOR);
				} else if (col == 1) {
					paint.setColor(RED_COLOR);
				} else if (col == 2) {
					paint.setColor(BLUE_COLOR);
				} else if (col == 3) {
					paint.setColor(YELLOW_COLOR);
				}
				// 矩形を描く
				Rect r = new Rect();
				r.left   = px;
				r.top    = py;
				r.right  = px + margin + margin - 1;
				r.bottom = py + margin + margin - 1;
				canvas.drawRect(r, paint);
			}
		}
	}
	
	//*********************
	// 手順を戻す
	//*********************
	public void tejun_prev() {
		
		// Acts only when at least one move is on the board and the count equals gbn's recorded
		// count.
		int tesu = gbn.getTesu();
		if (tesu>0) {
			
			int kiroku_tesu = gbn.getKirokuTesu();
			if (tesu == kiroku_tesu) {
					// recList is released here, so a later call finds it null and skips it.
					selectHash.remove(new Integer(tesu));
					if (recList != null) {
						recList.removeAllElements();
					}
					recList = null;
				
				invalidate();
			}
		}
	}
	
	//***************
	// 碁盤ズーム
	//***************
	public void zoom(int zoom_kind) {
		
		// 19路盤だけ実施可能
		if (ban_size != 19) return;
		
		// Choosing the current corner again switches zoom off; any other choice selects that
		// corner.
		if (zoom_mode == zoom_kind) {
			zoom_mode = ZOOM_NONE;
		} else {
			zoom_mode = zoom_kind;
		}
		zoom();				
	}
	
	private void zoom() {
		
		// Example: screen width 720 and isi_size 53 give ban_width 1007. ZOOM_RIGHT_UP then sets x
		// to 2 + 720 - 1007 = -285, moving the left part off screen so the right edge lines up
		// with the screen. ZOOM_NONE uses the same origin as ZOOM_LEFT_UP.
		ban_width = ban_size * isi_size;
		
		if (zoom_mode == ZOOM_NONE || zoom_mode == ZOOM_LEFT_UP ) {
			ban_locate_x = ban_locate_x_default;
			ban_locate_y = ban_locate_y_default;
		} else if (zoom_mode == ZOOM_RIGHT_UP ) {
			ban_locate_x = ban_locate_x_default + screen_width - ban_width;
			ban_locate_y = ban_locate_y_default;
		} else if (zoom_mode == ZOOM_LEFT_DOWN ) {
			ban_locate_x = ban_locate_x_default;
			ban_locate_y = ban_locate_y_default + screen_height - ban_width;
		} else if (zoom_mode == ZOOM_RIGHT_DOWN ) {
			ban_locate_x = ban_locate_x_default + screen_width - ban_width;
			ban_locate_y = ban_locate_y_default + screen_height - ban_width;
		}
	}
	
	//***************************
	// 表示を左右入替
	//***************************
	public void changeXY() {
		
		gbn.changeXY();
		invalidate();
	}

	//***************************
	// 表示を上下入替
	//***************************
	public void changeYJ() {
		
		gbn.changeYJ();
		// After gbn flips the board vertically, the corner is flipped up and down to keep the same
		// stones in view. zoom(int) selects it, since it differs from the current mode. Under
		// ZOOM_NONE, or when the board is not 19 lines, the origin does not change.
		if (zoom_mode == ZOOM_LEFT_DOWN) {
			zoom(ZOOM_LEFT_UP);
		} else if (zoom_mode == ZOOM_LEFT_UP) {
			zoom(ZOOM_LEFT_DOWN);
		} else if (zoom_mode == ZOOM_RIGHT_DOWN) {
			zoom(ZOOM_RIGHT_UP);
		} else if (zoom_mode == ZOOM_RIGHT_UP) {
			zoom(ZOOM_RIGHT_DOWN);
		}
		invalidate();
	}
	
	//***************************
	// 表示を対称入替
	//***************************
	public void changeXJ() {
		
		gbn.changeXJ();
		// Swaps left and right corners to follow gbn's flip. Apart from that, it works like
		// changeYJ.
		if (zoom_mode == ZOOM_LEFT_DOWN) {
			zoom(ZOOM_RIGHT_DOWN);
		} else if (zoom_mode == ZOOM_RIGHT_DOWN) {
			zoom(ZOOM_LEFT_DOWN);
		} else if (zoom_mode == ZOOM_LEFT_UP) {
			zoom(ZOOM_RIGHT_UP);
		} else if (zoom_mode == ZOOM_RIGHT_UP) {
			zoom(ZOOM_LEFT_UP);
		}
		invalidate();
	}
	
	public void next() {
		
		int tesu = gbn.getTesu();
		int kiroku_tesu = gbn.getKirokuTesu();
		// Steps forward only while gbn's record holds moves beyond the current one.
		if (kiroku_tesu > tesu) {
			gbn.next();
			invalidate();
		}
	}
	
	public void nextAll() {
		
		int tesu = gbn.getTesu();
		int kiroku_tesu = gbn.getKirokuTesu();
		// The count is re-read after each step so the loop ends when the record is used up.
		while(tesu < kiroku_tesu) {
			next();
			tesu = gbn.getTesu();
		}
	}
	
	public void prev() {

		int tesu = gbn.getTesu();
		if (tesu > 0) {
			gbn.prev();
			invalidate();
		}
	}
	
	public void prevAll() {
		
		int tesu = gbn.getTesu();
		while(tesu > 0) {
			prev();
			tesu = gbn.getTesu();
		}
	}
	
	public void cancel() {
		
		// 碁盤が1手以上ある場合、1手戻す
		int tesu = gbn.getTesu();
		// Steps back one move, then passes the new count to gbn.delFrom. Undoing the first move
		// tells the question activity to show the sequence again.
		if (tesu > 0) {
			prev();
			gbn.delFrom(tesu - 1);
			invalidate();

			if (tesu == 1 && questionActivity != null) {
				questionActivity.setDisplayTejun(true);
			}
			updateInfo();
		}
	}
	
	//********************
	// 棋譜読み込み
	//********************
	public void readKifu(String kifu, boolean tejun) {
		
		// Reading starts from an empty model with both display flags cleared.
		color_change = false;
		display_tejun = false;
		
		gbn.init();
		
		IgoSgf sgf = new IgoSgf(kifu);
		for(;;) {
			//キーを取得
			String key = sgf.getKey();
			// An empty key or ")" ends the game tree.
			if (key.equals("") || key.equals(")")) {
				break;
			}
			
			// 盤のサイズ
			if (key.equals("SZ")) {
				String val = sgf.getVal();
				int bs = Integer.parseInt(val);
				if (ban_size != bs) {
					init(bs);
				}
				
			// ハンデ
			} else if (key.equals("HA")) {
				// The handicap value is read only to move past it.
				sgf.getVal();
				
			// 手数
			} else if (key.equals("B") || key.equals("W")) {
				String val = sgf.getVal();
				// "tt" is a pass. When tejun is false it is skipped. When tejun is true a pass at
				// (0,0) is played, and reading stops if it is rejected.
				if (val.equals("tt")) {
					Point bp = new Point(0, 0);
					if (!tejun || gbn.isiUtu(bp) == 0) {
						continue;
					}
					break;
				}
				// SGF letters map to 1-based coordinates by subtracting 96, so "cd" gives (3,4).
				byte[] bytes = val.getBytes();
				byte x = (byte)(bytes[0]-96);
				byte y = (byte)(bytes[1]-96);
				Point bp = new Point(x, y);
				// With tejun false, moves go only into tjn and the board shows setup stones alone.
				// With tejun true, each move is played, and the first rejected move stops reading.
				if (!tejun) {
					tjn.add(bp, null);  // 手順を格納
					continue;
				} else {
					if (gbn.isiUtu(bp) == 0) {
						continue;
					}
				}
				break;

			// 石の配置
			} else if (key.equals("AB") || key.equals("AW")) {
				// 複数の指定を取得
				Vector vc = sgf.getValList();
				for(int i = 0; i < vc.size(); ++i) {
					Point p = (Point)vc.elementAt(i);
					
					if (key.equals("AB")) {
						// Setup stones are written directly: 1 for AB, 2 for AW.
						gbn.setStatus((byte)p.x, (byte)p.y, (byte)1);
					} else {
						gbn.setStatus((byte)p.x, (byte)p.y, (byte)2);
					}
				}
			}
		}
		
		invalidate();
		updateInfo();
	}
	
	//*********************************
	// 囲碁の手順用の棋譜読込
	//*********************************
	public void readKifu2(String kifu) {
		
		// Only collects move points for showBango2. gbn is not changed and no redraw is requested,
		// so setDisplayTejun is what shows them.
		tejunList.removeAllElements();
		
		IgoSgf sgf = new IgoSgf(kifu);
		for(;;) {
			//キーを取得
			String key = sgf.getKey();

			if (key.equals("") || key.equals(")")) {
				break;
			}
			
			// 盤のサイズやハンデ
			if (key.equals("SZ") || key.equals("HA")) {
			
			// 手数
			} else if (key.equals("B") || key.equals("W")) {
				String val = sgf.getVal();
				if (val.equals("tt")) {
					continue;
				}
				byte[] bytes = val.getBytes();
				byte x = (byte)(bytes[0]-96);
				byte y = (byte)(bytes[1]-96);
				Point bp = new Point(x, y);
				tejunList.addElement(bp);

			// 石の配置
			} else if (key.equals("AB") || key.equals("AW")) {
				// 複数の指定を取得
				sgf.getValList();
			}
		}
	}
	
	//*******************************
	// 囲碁の手順用の棋譜読込(色変更)
	//*******************************
	public void readKifu12(String kifu1, String kifu2) {
	
		Point chk_point = null;
		color_change = false;
		display_tejun = false;
	
		// 手順ありの棋譜を読み込む
		gbn.init();
		// kifu2 is played onto the board first. chk_point records its first accepted black move,
		// and the first rejected move stops reading.
		IgoSgf sgf1 = new IgoSgf(kifu2);
		for(;;) {
			//キーを取得
			String key = sgf1.getKey();
			
			if (key.equals("") || key.equals(")")) {
				break;
			}
			
			// 盤のサイズ
			if (key.equals("SZ")) {
				String val = sgf1.getVal();
				int bs = Integer.parseInt(val);
				if (ban_size != bs) {
					init(bs);
				}
				
			// ハンデ
			} else if (key.equals("HA")) {
				sgf1.getVal();
				
			// 手数
			} else if (key.equals("B") || key.equals("W")) {
				String val = sgf1.getVal();
				if (val.equals("tt")) {
					continue;
				}
				byte[] bytes = val.getBytes();
				byte x = (byte)(bytes[0] - 96);
				byte y = (byte)(bytes[1] - 96);
				Point bp = new Point(x, y);
				
				if (gbn.isiUtu(bp) != 0) {
					break;
				} else {
					if (key.equals("B") && chk_point == null) {
						chk_point = new Point(x, y);
					}
				}
			// 石の配置
			} else if (key.equals("AB") || key.equals("AW")) {
				// 複数の指定を取得
				Vector vc = sgf1.getValList();
				for(int i = 0; i < vc.size(); ++i) {
					Point p = (Point)vc.elementAt(i);
					
					if (key.equals("AB")) {
						gbn.setStatus((byte)p.x, (byte)p.y, (byte)1);
					} else {
						gbn.setStatus((byte)p.x, (byte)p.y, (byte)2);
					}
				}
			}
		}
		// もう一方の棋譜から色を変えるか判定する
		IgoSgf sgf2 = new IgoSgf(kifu1);
		for(;;) {
			//キーを取得
			String key = sgf2.getKey();

			if (key.equals("") || key.equals(")")) {
				break;
			}
			
			// 盤のサイズやハンデ
			if (key.equals("SZ")) {
				sgf2.getVal();
			} else if (key.equals("HA")) {
				sgf2.getVal();
				
			// 手数
			} else if (key.equals("B") || key.equals("W")) {
				// Only setup stones are examined in kifu1; move values are read to move past them.
				sgf2.getVal();

			// 石の配置
			} else if (key.equals("AB") || key.equals("AW")) {
				// 複数の指定を取得
				Vector vc = sgf2.getValList();
				for(int i = 0; i < vc.size(); ++i) {
					Point p = (Point)vc.elementAt(i);
					
					// chk_point is null when kifu2 has no accepted black move; nothing is then
					// compared. If kifu1 sets up a white stone where kifu2's first black move
					// went, the number colours are swapped.
					if (chk_point != null && chk_point.x == p.x && chk_point.y == p.y) {
						if (key.equals("AW")) {
							color_change =true;  // 色変更
						}
						// Leaves only the inner loop, so later keys of kifu1 are still read.
						break;
					}
				}
			}
		}
		
		invalidate();
		updateInfo();
	}
	
	//*************************
	// 手順の手数の取得
	//*************************
	public int getTejunTesu() {
		// tjn is the sequence that readKifu fills when tejun is false.
		return tjn.getTesu();
	}
	
	//*************************
	// 手順の取得
	//*************************
	public Tejun	getTejun() {
		return tjn;
	}
	//*************************
	// 問題用棋譜の手順の取得
	//*************************
	public Tejun	getGobanTejun() {
		// Returns whatever gbn.getTejun gives; tjn is a separate field.
		return gbn.getTejun();
	}
	
	//*************************
	// 表示する指示
	//*************************
	public void	setDisplayTejun(boolean display) {
		
		// Turns showBango2's overlay on or off. A touch that plays a move clears it again.
		display_tejun = display;
		invalidate();
	}
}
