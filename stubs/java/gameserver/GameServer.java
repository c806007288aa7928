// Stand-in for the game's server (see README), on the JDK's HTTP server: it confirms Google Play
// purchases and answers the push path with the message it was given.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	/** What the push path answers: {"title","content"}, or "" for no message. */
	public static volatile String pushMessage = "";
	/** How many purchase confirmations were asked for. */
	public static final AtomicInteger confirmRequests = new AtomicInteger();
	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/service/confirm/google", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				confirmRequests.incrementAndGet();
				String answer = "fail";
				try {
					JSONObject purchase = new JSONObject(read(exchange.getRequestBody()));
					if (!purchase.optString("orderId").isEmpty() && !purchase.optString("purchaseToken").isEmpty()
							&& !purchase.optString("sku").isEmpty()) {
						answer = "success";
					}
				} catch (JSONException e) {
					answer = "fail";
				}
				answer(exchange, answer);
			}
		});
		server.createContext("/service/push", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				read(exchange.getRequestBody());
				answer(exchange, pushMessage);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
