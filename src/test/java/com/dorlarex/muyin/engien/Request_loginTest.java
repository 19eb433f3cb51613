/*
 * Checks that a login request reports the network failure message through its callback when
 * nothing listens on the server's port. The server is stopped and restarted on the same port so
 * that later tests still find it.
 */
package com.dorlarex.muyin.engien;

import static org.junit.Assert.assertEquals;

import com.dorlarex.muyin.AppTest;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_LoginData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Request_loginTest extends AppTest {

	@Test
	public void reportsFailureWhenNoServerListens() {
		int port = server.port();
		server.stop();
		// A one-element array lets the anonymous callback store the message, since it can only
		// capture effectively final locals.
		final String[] message = new String[1];
		try {
			new Request_login(RuntimeEnvironment.getApplication(), new Return_LoginData() {
				@Override
				public void ReturnMessage(User user, int status, String msg) {
					message[0] = msg;
				}
			}).getUserData("13800000001", "123456", "127.0.0.1", "token");
			waitFor(() -> message[0] != null);
		} finally {
			// Restarting in finally on the saved port keeps the server up for other tests even
			// when the wait fails.
			startServer(port);
		}
		assertEquals("联网登录失败！", message[0]);
	}
}
