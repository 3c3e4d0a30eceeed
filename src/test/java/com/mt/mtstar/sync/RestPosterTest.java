/*
 * Posts beans through RestPoster to a local SyncServer and checks both the replies and the JSON
 * the server kept. Each test gets a fresh server, so kept posts never carry over between tests.
 * The server ungzips each post's content, keeps it only if it parses as JSON, and answers OK or
 * ERROR.
 */
package com.mt.mtstar.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;

import com.mt.mtstar.common.constant.JsonStatus;
import com.mt.mtstar.domain.sync.SyncBean;
import com.mt.mtstar.domain.view.JsonResultBean;

class RestPosterTest {

	public static class Sale implements SyncBean {
		private String code;
		private int amount;

		public Sale(String code, int amount) {
			this.code = code;
			this.amount = amount;
		}

		public String getCode() {
			return code;
		}

		public int getAmount() {
			return amount;
		}
	}

	private SyncServer server;
	private String url;
	private final RestPoster<Sale> poster = new RestPoster<Sale>(new RestTemplate());

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free port; getPort then reports the port actually bound.
		server = new SyncServer(0);
		server.start();
		url = "http://localhost:" + server.getPort() + "/sync";
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void postsBatchAndSingleBean() throws Exception {
		JsonResultBean batch = poster.post(url, Arrays.asList("b1", "b2"), Arrays.asList(new Sale("a", 2), new Sale("b", 3)));
		JsonResultBean single = poster.post(url, new Sale("c", 1));

		assertEquals(JsonStatus.OK, batch.getStatus());
		assertEquals(JsonStatus.OK, single.getStatus());
		// The batch post wraps the ids and the beans in one object, while the single post sends
		// the bean alone, in the order of the two calls.
		assertEquals(Arrays.asList(
				"{\"batchIdList\":[\"b1\",\"b2\"],\"beanList\":[{\"code\":\"a\",\"amount\":2},{\"code\":\"b\",\"amount\":3}]}",
				"{\"code\":\"c\",\"amount\":1}"), server.getReceived());
	}
}
