/*
 * Records a game as two parallel lists, one of move points and one of captured-stone lists. The
 * lists are indexed from 0 while moves count from 1, and tesu is the current position, which may
 * sit behind the end of the record. add writes at tesu and drops everything after it; next and
 * prev only move tesu and leave the bounds checks to Goban.
 */
package info.velsatec.igojoseki;

import android.graphics.Point;

import java.util.Vector;

public class Tejun {
	
	//********************
	// メンバ変数の定義
	//********************
	// 着手位置 (Point、パスは(0,0))
	private Vector locateList;
	// 各手で取った石 (PointのVector)
	private Vector agehamaList;
	// 現在の手数
	private int tesu;
	
	public Tejun(Goban gbn) {
		locateList = new Vector();
		agehamaList = new Vector();
		tesu = 0;
	}
	
	//*********************
	// 初期化
	//*********************
	public void init() {
		locateList.removeAllElements();
		agehamaList.removeAllElements();
		tesu = 0;
	}
	
	//*********************
	// 手を追加 (現在の手より先の記録は捨てる)
	//*********************
	public void add(Point bp, Vector agehama) {
		// Truncating first makes the new move number tesu + 1, so afterwards tesu equals the list
		// size.
		delFrom(tesu);
		locateList.addElement(new Point(bp.x, bp.y));
		if (agehama == null) {
			agehamaList.addElement(new Vector());
		} else {
			agehamaList.addElement(Util.clonePoint(agehama));
		}
		tesu = locateList.size();
	}
	
	//*********************
	// 指定位置(0始まり)以降の記録を削除
	//*********************
	public void delFrom(int index) {
		while (locateList.size() > index) {
			locateList.removeElementAt(index);
			agehamaList.removeElementAt(index);
		}
		// tesu is pulled back only if it pointed past the cut: delFrom(2) with tesu 4 leaves two
		// moves and tesu 2.
		if (tesu > index) {
			tesu = index;
		}
	}
	
	public int getTesu() {
		return tesu;
	}
	
	public int getKirokuTesu() {
		return locateList.size();
	}
	
	//*********************
	// i手目(1始まり)の位置
	//*********************
	public Point getLocate(int i) {
		return (Point)locateList.elementAt(i - 1);
	}
	
	//*********************
	// i手目(1始まり)で取った石
	//*********************
	public Vector getAgehama(int i) {
		return (Vector)agehamaList.elementAt(i - 1);
	}
	
	public void next() {
		++tesu;
	}
	
	public void prev() {
		--tesu;
	}
}
