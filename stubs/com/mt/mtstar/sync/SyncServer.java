/*
 * Stand-in for the sync server of the larger program: a small HTTP server that takes the posts of
 * RestPoster, uncompresses and reads their JSON content, keeps it and answers a JsonResultBean.
 */
package com.mt.mtstar.sync;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.util.StringUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.common.constant.JsonStatus;
import com.mt.mtstar.common.util.GzipUtils;
import com.mt.mtstar.domain.sync.SyncRequestParamBean;
import com.mt.mtstar.domain.view.JsonResultBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SyncServer {

	private final ObjectMapper mapper = new ObjectMapper();
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	public SyncServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The uncompressed JSON content of each post that could be read, in the order received. */
	public List<String> getReceived() {
		return received;
	}

	private void handle(HttpExchange exchange) throws IOException {
		short status = JsonStatus.OK;
		try {
			SyncRequestParamBean param = mapper.readValue(exchange.getRequestBody(), SyncRequestParamBean.class);
			String json = GzipUtils.uncompressText(param.getContent());
			if (StringUtils.isEmpty(json)) {
				throw new IOException("No content.");
			}
			mapper.readTree(json);
			received.add(json);
		} catch (IOException e) {
			status = JsonStatus.ERROR;
		}

		byte[] body = mapper.writeValueAsBytes(new JsonResultBean(status));
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		SyncServer server = new SyncServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		server.start();
		System.out.println("Sync server stand-in listening on http://localhost:" + server.getPort() + "/");
	}
}
