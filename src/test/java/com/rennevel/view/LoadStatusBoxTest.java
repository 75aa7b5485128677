package com.rennevel.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.rennevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The load box: the screens send their first request from its click listener. */
@RunWith(RobolectricTestRunner.class)
public class LoadStatusBoxTest {

	private LoadStatusBox box;
	private int loads;

	@Before
	public void setUp() {
		box = new LoadStatusBox(RuntimeEnvironment.getApplication());
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loads++;
			}
		});
	}

	@Test
	public void loadingStartsTheLoad() {
		box.loading();
		assertEquals(1, loads);
		assertEquals(View.VISIBLE, box.getVisibility());
	}

	@Test
	public void aClickOnTheFailedBoxLoadsAgain() {
		box.loading();
		box.failed();
		assertEquals(View.VISIBLE, box.findViewById(R.id.loadErrorText).getVisibility());
		box.performClick();
		assertEquals(2, loads);
		assertEquals(View.GONE, box.findViewById(R.id.loadErrorText).getVisibility());
	}

	@Test
	public void successHidesTheBox() {
		box.loading();
		box.success();
		assertEquals(View.GONE, box.getVisibility());
	}
}
