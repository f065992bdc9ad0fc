/*
 * Menu screen with three buttons, each opening a guide fragment in the guide_content container.
 * switchFragment builds a new transaction on every call, hides every guide created so far, and
 * then adds the chosen one on first use or shows it afterwards. currentTransaction records whether
 * a guide may be showing: while it is non-null, back hides all guides and consumes the press.
 * onResume resets it to null with every guide hidden.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.guide2.MergeGuideFragment;
import com.quadanex.cleanrobot.ui.guide2.SpiltGuideFragment;
import com.quadanex.cleanrobot.ui.guide2.VirtualGuideFragment;

/**
 * 使用指引界面：虚拟墙、分区、合区
 */
public class GuideActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	/**
	 * Used only by initFragmentState to hide every guide at once.
	 */
	private FragmentTransaction baseTransaction;
	/**
	 * Null while only the menu shows. onKeyDown treats non-null as "a guide may be shown" and
	 * consumes back.
	 */
	private FragmentTransaction currentTransaction;

	private FrameLayout guideContent;

	private RelativeLayout virtualWallButton;//虚拟墙
	private RelativeLayout splitButton;//分区
	private RelativeLayout mergeButton;//合区
	private LinearLayout menuLayout;

	private final int MODE_VIRTUAL_WALL = 1;
	private final int MODE_SPLIT = 2;
	private final int MODE_MERGE = 3;
	/**
	 * Matches no case in switchFragment, so passing it hides every guide and adds or shows none.
	 */
	private final int MODE_NONE = 4;

	private VirtualGuideFragment virtualWallFragment;
	private SpiltGuideFragment splitMapFragment;
	private MergeGuideFragment mergeMapFragment;


	private void setMenuVisible(boolean visible){
		if(visible){
			menuLayout.setVisibility(View.VISIBLE);
			return;
		}
		menuLayout.setVisibility(View.GONE);
	}

	/**
	 * Runs on every onResume. It shows the menu with every guide hidden, so the next back press
	 * leaves the screen.
	 */
	private void initFragmentState(){
		setMenuVisible(true);
		fragmentManager = getSupportFragmentManager();
		baseTransaction = fragmentManager.beginTransaction();
		currentTransaction = null;
		hideFragments(baseTransaction);
		baseTransaction.commit();
	}

	public void hideFragments(FragmentTransaction tran) {
		if (virtualWallFragment != null) {
			tran.hide(virtualWallFragment);
		}
		if(splitMapFragment != null){
			tran.hide(splitMapFragment);
		}
		if(mergeMapFragment != null){
			tran.hide(mergeMapFragment);
		}
	}

	public void switchFragment(int index){
		// Begun anew on every call because a transaction can be committed only once. Hiding all
		// guides first leaves at most the chosen one visible.
		currentTransaction = getSupportFragmentManager().beginTransaction();
		hideFragments(currentTransaction);

		switch (index){
			case MODE_VIRTUAL_WALL:
				// Each guide is created and added only on its first use; later calls show the same
				// instance.
				if(virtualWallFragment == null){
					virtualWallFragment = new VirtualGuideFragment();
					currentTransaction.add(R.id.guide_content, virtualWallFragment);
				}else{
					currentTransaction.show(virtualWallFragment);
				}
				break;
			case MODE_SPLIT:
				if(splitMapFragment == null){
					splitMapFragment = new SpiltGuideFragment();
					currentTransaction.add(R.id.guide_content, splitMapFragment);
				}else{
					currentTransaction.show(splitMapFragment);
				}
				break;
			case MODE_MERGE:
				if(mergeMapFragment == null){
					mergeMapFragment = new MergeGuideFragment();
					currentTransaction.add(R.id.guide_content, mergeMapFragment);
				}else{
					currentTransaction.show(mergeMapFragment);
				}
				break;
		}

		currentTransaction.commit();
		// A guide that closed itself leaves nothing for back to hide.
		if (index == MODE_NONE) {
			currentTransaction = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the three menu buttons are handled; other ids do nothing.
		int id = v.getId();

		switch (id){
			case R.id.all_guide_virtual_wall:
				switchFragment(MODE_VIRTUAL_WALL);
				break;
			case R.id.all_guide_spilt:
				switchFragment(MODE_SPLIT);
				break;
			case R.id.all_guide_merge:
				switchFragment(MODE_MERGE);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(currentTransaction != null){
				// Hides every guide and commits; for MODE_NONE, switchFragment also leaves
				// currentTransaction null.
				switchFragment(MODE_NONE);
                currentTransaction = null;
                setMenuVisible(true);
				return true;
			}
			// With no guide recorded, back goes to the superclass handling.
			return super.onKeyDown(keyCode, event);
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
		// Resetting here means that returning to the screen starts at the menu with no guide
		// showing.
		initFragmentState();
	}

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.layout_guide_all);
		guideContent = findViewById(R.id.guide_content);
		virtualWallButton = findViewById(R.id.all_guide_virtual_wall);
		splitButton = findViewById(R.id.all_guide_spilt);
		mergeButton = findViewById(R.id.all_guide_merge);
		menuLayout = findViewById(R.id.guide_menu_layout);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Relies on the buttons found in initData, so this has to run after it.
		virtualWallButton.setOnClickListener(this);
		splitButton.setOnClickListener(this);
		mergeButton.setOnClickListener(this);
	}
}
