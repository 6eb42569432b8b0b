package com.renterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renterel.activity.LoginActivity;
import com.renterel.activity.MainActivity;
import com.renterel.db.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends ServerTest {
	@Test
	public void loginWithGoodCredentialsOpensHome() {
		Intent home = logIn("student1", "secret1");
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(AppConstants.BASE_URL.contains(server.domain()));
	}
}
