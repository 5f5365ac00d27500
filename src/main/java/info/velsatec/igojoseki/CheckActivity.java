/*
 * Shows the answer sequence of one question for review, titled correct or wrong by the "correct"
 * extra. onCreate loads the record from the "kifu" extra into the board view and then applies the
 * orientation passed as "xyj". The four buttons step the view backward and forward through the
 * recorded moves.
 */
package info.velsatec.igojoseki;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CheckActivity extends Activity implements View.OnClickListener {
	
	private GobanView gobanView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check);
		
		Intent intent = getIntent();
		String kifu = intent.getStringExtra("kifu");
		final int xyj = intent.getIntExtra("xyj", 0);
		if (intent.getBooleanExtra("correct", false)) {
			setTitle(R.string.correct);
		} else {
			setTitle(R.string.wrong);
		}
		
		gobanView = findViewById(R.id.goban);
		gobanView.setCheckActivity(this);
		gobanView.setIsiSize(getResources().getDisplayMetrics().widthPixels);
		gobanView.init();
		
		// 答えの手順をすべて打って表示
		gobanView.readKifu(kifu, true);
		gobanView.readKifu2(kifu);
		gobanView.setDisplayTejun(true);
		// The orientation is set in a posted Runnable because it needs the view's width and
		// height, which are zero until layout has run; the view is redrawn there as well.
		gobanView.post(new Runnable() {
			public void run() {
				gobanView.setXYJ(xyj, gobanView.getWidth(), gobanView.getHeight());
				gobanView.invalidate();
			}
		});
		
		findViewById(R.id.prev_all).setOnClickListener(this);
		findViewById(R.id.prev).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.next_all).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.prev_all) {
			gobanView.prevAll();
		} else if (id == R.id.prev) {
			gobanView.prev();
		} else if (id == R.id.next) {
			gobanView.next();
		} else if (id == R.id.next_all) {
			gobanView.nextAll();
		}
	}
}
