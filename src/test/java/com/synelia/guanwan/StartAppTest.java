/*
 * Starts the app as the launcher would. Checks that the manifest's Application is
 * CmgameApplication and is what getContext returns. Also checks that the locally served ad data
 * ends up in adv.json in the app's files directory.
 */
package com.synelia.guanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;

import org.junit.Test;

/** The start: Robolectric creates the Application from the manifest, then the launcher is set going. */
public class StartAppTest extends AppTest {
	@Test
	public void start() throws Exception {
		System.out.println("Application: " + app().getClass().getName());
		System.out.println("launcher started: " + launch().getClass().getName() + ", AppActivity.that set: " + (AppActivity.that != null));
		File adv = app().getFileStreamPath("adv.json");
		long served = new File("stubs/server/adv.json").length();
		// The wait's result is ignored; the final assertion reports a file that is still short.
		await(() -> adv.length() == served, 10000);
		System.out.println("ad data saved to adv.json: " + adv.length() + " bytes from " + System.getProperty("adv.url"));
		assertEquals(CmgameApplication.class, app().getClass());
		assertSame(app(), CmgameApplication.getContext());
		assertEquals(served, adv.length());
	}
}
