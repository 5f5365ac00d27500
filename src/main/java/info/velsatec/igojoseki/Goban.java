/*
 * Holds a Go board of ban_size points per side, with 1-based coordinates, and applies moves to it.
 * isiUtu places a stone, removes neighbouring enemy groups that have no liberties, refuses
 * suicide, and hands the move and its captured stones to a Tejun record. prev and next then replay
 * that record by restoring or removing the stored captures, so the board follows the record's
 * current move count. A separate orientation value xyj maps standard coordinates to display
 * coordinates and back.
 */
package info.velsatec.igojoseki;

import android.graphics.Point;

import java.util.Vector;

public class Goban {
	
	// 上下左右
	private static final int[] DX = {-1, 1, 0, 0};
	private static final int[] DY = {0, 0, -1, 1};
	
	//********************
	// メンバ変数の定義
	//********************
	// 碁盤の大きさ
	private int ban_size;
	// 盤の状態 0:空、1:黒、2:白 (1始まり)
	private byte[][] ban;
	// 手順の記録
	private Tejun tejun;
	// 表示方向 4:XY入替(先に適用)、2:左右反転、1:上下反転
	private int xyj;
	
	public Goban() {
		tejun = new Tejun(this);
		xyj = 0;
		setBanSize(19);
	}
	
	//*********************
	// 盤サイズ設定と初期化
	//*********************
	public void setBanSize(int ban_size) {
		this.ban_size = ban_size;
		init();
	}
	
	//*********************
	// 盤と記録を空にする
	//*********************
	public void init() {
		// Index 0 of each axis is unused, so coordinates 1..ban_size index the array directly and
		// (0,0) stays free for a pass; resetting the record here keeps the board and the record in
		// step.
		ban = new byte[ban_size + 1][ban_size + 1];
		tejun.init();
	}
	
	public byte getStatus(byte x, byte y) {
		return ban[x][y];
	}
	
	public byte getStatus(Point bp) {
		return ban[bp.x][bp.y];
	}
	
	//*********************
	// 置石 (記録しない)
	//*********************
	public void setStatus(byte x, byte y, byte sts) {
		ban[x][y] = sts;
	}
	
	public Tejun getTejun() {
		return tejun;
	}
	
	public int getTesu() {
		return tejun.getTesu();
	}
	
	public int getKirokuTesu() {
		return tejun.getKirokuTesu();
	}
	
	public Point getLocate(int i) {
		return tejun.getLocate(i);
	}
	
	public void delFrom(int index) {
		tejun.delFrom(index);
	}
	
	//*********************
	// 現在の手の位置 (0手目は(0,0))
	//*********************
	public Point getNowLocate() {
		if (getTesu() == 0) {
			return new Point(0, 0);
		}
		return getLocate(getTesu());
	}
	
	//*********************
	// 現在の手の石の色
	//*********************
	public byte getNowIsiIro() {
		return isiIro(getTesu());
	}
	
	// 奇数手:黒(1)、偶数手:白(2)
	private byte isiIro(int tesu) {
		// Move 1 is black: tesu 3 gives 3 % 2 == 1, so 1, and tesu 4 gives 2; tesu 0 also gives 2.
		return (byte)(tesu % 2 == 1 ? 1 : 2);
	}
	
	//*********************************
	// 石を打つ 0:成功、1:盤外、2:石がある、3:自殺手
	//*********************************
	public int isiUtu(Point bp) {
		
		// パス
		if (bp.x == 0 && bp.y == 0) {
			// A pass is recorded with no captures and never touches the board, so it is handled
			// before the on-board test, which would reject (0,0) with 1.
			tejun.add(bp, null);
			return 0;
		}
		if (!onBan(bp.x, bp.y)) {
			return 1;
		}
		if (getStatus(bp) != 0) {
			return 2;
		}
		
		// The colour is that of the move about to be played, one past the current count. The stone
		// is placed before captures are tested, so it fills the liberty it takes away.
		byte iro = isiIro(getTesu() + 1);
		ban[bp.x][bp.y] = iro;
		
		// 呼吸点のない相手の石を取る
		Vector agehama = new Vector();
		for (int i = 0; i < 4; ++i) {
			Vector ren = new Vector();
			// 3 - iro swaps 1 and 2, selecting the opponent. An off-board or other-coloured
			// neighbour gives an empty group and is skipped. Once a group is captured its points
			// are 0, so a group touching the new stone on two sides is collected only once.
			getRen(bp.x + DX[i], bp.y + DY[i], (byte)(3 - iro), ren);
			if (ren.size() > 0 && !hasDame(ren)) {
				setStatus(ren, (byte)0);
				agehama.addAll(ren);
			}
		}
		
		// 自殺手
		Vector ren = new Vector();
		// Suicide is tested only after captures. A capture always empties a point next to the new
		// stone, so a refused move has captured nothing, and clearing the new stone alone restores
		// the board.
		getRen(bp.x, bp.y, iro, ren);
		if (!hasDame(ren)) {
			ban[bp.x][bp.y] = 0;
			return 3;
		}
		
		// Tejun.add truncates the record at the current count, so playing after prev discards the
		// later moves.
		tejun.add(bp, agehama);
		return 0;
	}
	
	//*********************
	// 指定の色の連を集める
	//*********************
	private void getRen(int x, int y, byte iro, Vector ren) {
		// Recursive flood fill: a point joins when it is on the board, has colour iro and is not
		// yet in ren. Point.equals compares coordinates, so contains stops revisits; the depth
		// grows with the group, up to ban_size squared points.
		if (!onBan(x, y) || ban[x][y] != iro) {
			return;
		}
		Point p = new Point(x, y);
		if (ren.contains(p)) {
			return;
		}
		ren.addElement(p);
		for (int i = 0; i < 4; ++i) {
			getRen(x + DX[i], y + DY[i], iro, ren);
		}
	}
	
	//*********************
	// 連に呼吸点があるか
	//*********************
	private boolean hasDame(Vector ren) {
		for (int j = 0; j < ren.size(); ++j) {
			Point p = (Point)ren.elementAt(j);
			for (int i = 0; i < 4; ++i) {
				int x = p.x + DX[i];
				int y = p.y + DY[i];
				// One empty neighbour of any stone is enough. An empty ren returns false, but the
				// callers either test its size first or always include the placed stone.
				if (onBan(x, y) && ban[x][y] == 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	//*********************
	// 記録の次の手を打ち直す
	//*********************
	public void next() {
		// Replays only moves already in the record. The count is raised first so that getNowLocate
		// and getNowIsiIro refer to the replayed move; a pass (x 0) places nothing and its capture
		// list is empty.
		if (getTesu() >= getKirokuTesu()) return;
		
		tejun.next();
		Point bp = getNowLocate();
		if (bp.x != 0) {
			ban[bp.x][bp.y] = getNowIsiIro();
		}
		setStatus(tejun.getAgehama(getTesu()), (byte)0);
	}
	
	//*********************
	// 現在の手を戻し、取った石を戻す
	//*********************
	public void prev() {
		if (getTesu() == 0) return;
		
		// This is the reverse of next. The stone is lifted and its captures come back in colour 3
		// - iro before the count drops. For example, undoing black's move 3 that took a white
		// corner stone puts 2 back on that point.
		Point bp = getNowLocate();
		byte iro = getNowIsiIro();
		if (bp.x != 0) {
			ban[bp.x][bp.y] = 0;
		}
		setStatus(tejun.getAgehama(getTesu()), (byte)(3 - iro));
		tejun.prev();
	}
	
	//*********************
	// 複数の位置に状態を設定
	//*********************
	private void setStatus(Vector points, byte sts) {
		for (int i = 0; i < points.size(); ++i) {
			Point p = (Point)points.elementAt(i);
			ban[p.x][p.y] = sts;
		}
	}
	
	private boolean onBan(int x, int y) {
		return x >= 1 && y >= 1 && x <= ban_size && y <= ban_size;
	}
	
	//*********************
	// 表示方向
	//*********************
	public void setXYJ(int xyj) {
		this.xyj = xyj;
	}
	
	public int getXYJ() {
		return xyj;
	}
	
	public void changeXY() {
		xyj ^= 4;
	}
	
	public void changeXJ() {
		xyj ^= 2;
	}
	
	public void changeYJ() {
		xyj ^= 1;
	}
	
	//*********************************
	// 標準座標 → 表示座標 (パスや盤外は x = 0)
	//*********************************
	public Point locateConv(Point bp) {
		if (!onBan(bp.x, bp.y)) {
			return new Point(0, 0);
		}
		int x = bp.x, y = bp.y;
		// The swap is applied first, then the mirrors. With ban_size 19 and xyj 7, (4,3) becomes
		// (3,4), then x is 20 - 3 = 17 and y is 20 - 4 = 16, giving (17,16).
		if ((xyj & 4) != 0) {
			x = bp.y;
			y = bp.x;
		}
		if ((xyj & 2) != 0) x = ban_size + 1 - x;
		if ((xyj & 1) != 0) y = ban_size + 1 - y;
		return new Point(x, y);
	}
	
	//*********************************
	// 表示座標 → 標準座標
	//*********************************
	public Point locateConv2(Point cp) {
		// Undoes locateConv in reverse order: each mirror is its own inverse, so the mirrors come
		// first and the swap last. Tracing (17,16) with xyj 7 gives (3,4), then (4,3). This method
		// has no on-board check.
		int x = cp.x, y = cp.y;
		if ((xyj & 2) != 0) x = ban_size + 1 - x;
		if ((xyj & 1) != 0) y = ban_size + 1 - y;
		if ((xyj & 4) != 0) {
			return new Point(y, x);
		}
		return new Point(x, y);
	}
}
