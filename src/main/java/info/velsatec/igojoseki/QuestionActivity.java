/*
 * Runs a question-and-answer drill over records that Util reads one line at a time. Each line is
 * loaded into the board view, where the user plays. check compares the played moves with the
 * record and opens CheckActivity with the record, the current orientation and the verdict. The
 * comment text is set only in setButtonEnabled, so its change while playing shows that the board
 * view calls it, given this activity through setQuestionActivity. The file is opened in onCreate
 * and closed in onDestroy, so nextQuestion reads only between them.
 */
package info.velsatec.igojoseki;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class QuestionActivity extends Activity implements View.OnClickListener {
	
	//********************
	// メンバ変数の定義
	//********************
	private GobanView gobanView;
	private TextView commentView;
	private CheckBox displayTejunBox;
	private Button checkButton;
	// 現在の問題の棋譜
	private String kifu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		
		gobanView = findViewById(R.id.goban);
		commentView = findViewById(R.id.comment);
		displayTejunBox = findViewById(R.id.display_tejun);
		checkButton = findViewById(R.id.check);
		displayTejunBox.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.next_question).setOnClickListener(this);
		
		gobanView.setQuestionActivity(this);
		gobanView.setIsiSize(getResources().getDisplayMetrics().widthPixels);
		gobanView.init();
		
		Util.openFile(this);
		nextQuestion();
	}
	
	@Override
	protected void onDestroy() {
		Util.closeFile();
		super.onDestroy();
	}
	
	//********************
	// 次の問題を読み込む
	//********************
	private void nextQuestion() {
		kifu = Util.readLine();
		// 問題がない場合
		if (kifu == null) {
			// At the end of the input, the board shows its no-question state, check is disabled
			// and the comment is cleared.
			gobanView.setQuestionNone(true);
			gobanView.invalidate();
			setButtonEnabled(false, "");
			return;
		}
		// The board is reset before each record is read, so nothing from the previous question
		// remains; the orientation is kept and reapplied below, so it carries over to the next
		// question.
		gobanView.init(19);
		gobanView.readKifu(kifu, false);
		gobanView.readKifu2(kifu);
		setDisplayTejun(true);
		// 右や下に寄せるには実際の大きさが要るので、配置後に方向を設定
		gobanView.post(new Runnable() {
			public void run() {
				gobanView.setXYJ(gobanView.getXYJ(), gobanView.getWidth(), gobanView.getHeight());
				gobanView.invalidate();
			}
		});
	}
	
	//********************
	// 答え合わせ
	//********************
	private void check() {
		boolean correct = true;
		Tejun tejun = gobanView.getTejun();
		Tejun gobanTejun = gobanView.getGobanTejun();
		// Moves are compared by point, 1-based, up to the view's getTejunTesu. A single difference
		// makes the answer wrong, so the same moves in another order fail.
		for (int i = 1; i <= gobanView.getTejunTesu(); ++i) {
			if (!tejun.getLocate(i).equals(gobanTejun.getLocate(i))) {
				correct = false;
			}
		}
		Intent intent = new Intent(this, CheckActivity.class);
		intent.putExtra("kifu", kifu);
		// The orientation is passed on so that the answer is shown turned the same way as the
		// question.
		intent.putExtra("xyj", gobanView.getXYJ());
		intent.putExtra("correct", correct);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.display_tejun) {
			gobanView.setDisplayTejun(displayTejunBox.isChecked());
		} else if (id == R.id.cancel) {
			gobanView.cancel();
		} else if (id == R.id.check) {
			check();
		} else if (id == R.id.next_question) {
			nextQuestion();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.question, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.change_xy) {
			gobanView.changeXY();
		} else if (id == R.id.change_yj) {
			gobanView.changeYJ();
		} else if (id == R.id.change_xj) {
			gobanView.changeXJ();
		} else if (id == R.id.zoom_left_up) {
			gobanView.zoom(GobanView.ZOOM_LEFT_UP);
		} else if (id == R.id.zoom_left_down) {
			gobanView.zoom(GobanView.ZOOM_LEFT_DOWN);
		} else if (id == R.id.zoom_right_up) {
			gobanView.zoom(GobanView.ZOOM_RIGHT_UP);
		} else if (id == R.id.zoom_right_down) {
			gobanView.zoom(GobanView.ZOOM_RIGHT_DOWN);
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Every handled item changes the view, so it is redrawn once here; unknown items go to the
		// superclass and return without a redraw.
		gobanView.invalidate();
		return true;
	}
	
	//********************
	// 手順表示の切替
	//********************
	public void setDisplayTejun(boolean display) {
		// The checkbox is set as well, so it stays in step when the change comes from code rather
		// than a click.
		displayTejunBox.setChecked(display);
		gobanView.setDisplayTejun(display);
	}
	
	//********************
	// チェックボタンとコメント
	//********************
	public void setButtonEnabled(boolean enabled, String comment) {
		checkButton.setEnabled(enabled);
		commentView.setText(comment);
	}
}
