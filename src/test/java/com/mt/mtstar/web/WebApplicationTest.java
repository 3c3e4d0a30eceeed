/*
 * Drives the web layer through MockMvc over the application context and the MVC context, loaded as
 * parent and child. It signs in and reuses the resulting session to open the system information
 * page. It also checks the redirects for a missing or rejected sign-in, and the error page shown
 * when a handler fails.
 */
package com.mt.mtstar.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit.jupiter.SpringExtension;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.mt.mtstar.common.constant.Constants;

@ExtendWith(SpringExtension.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
class WebApplicationTest {

	@Autowired
	private WebApplicationContext context;

	private MockMvc mvc;

	@BeforeEach
	void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	@Test
	void signedInUserSeesSystemInformation() throws Exception {
		// LoginController accepts only the root name with the default password and then redirects
		// to the system information page. The session of that request carries the session user
		// into the next request.
		MockHttpSession session = (MockHttpSession) mvc
				.perform(post("/login.htm").param("loginName", Constants.LOGIN_NAME_ROOT).param("password", Constants.DEFAULT_PASSWORD))
				.andExpect(redirectedUrl("/sysinfo.htm")).andReturn().getRequest().getSession();

		@SuppressWarnings("unchecked")
		List<Map.Entry<String, String>> properties = (List<Map.Entry<String, String>>) mvc
				.perform(get("/sysinfo.htm").session(session))
				.andExpect(status().isOk())
				.andExpect(view().name("general/systemInfo"))
				.andReturn().getModelAndView().getModel().get("systemProperties");

		Map<String, String> byName = new HashMap<String, String>();
		properties.forEach(e -> byName.put(e.getKey(), e.getValue()));
		// The page lists every system property plus three memory entries, hence the size plus
		// three.
		assertEquals(System.getProperties().size() + 3, properties.size());
		assertEquals(System.getProperty("java.version"), byName.get("java.version"));
		for (String memory : new String[] { "Total Memory", "Free Memory", "Max Memory" }) {
			// Each memory figure is a whole number of megabytes, written as digits followed by
			// (M).
			assertTrue(byName.get(memory).matches("\\d+\\(M\\)"), memory);
		}
	}

	@Test
	void withoutSessionUserRedirectsToSessionExpire() throws Exception {
		// Without a session user, the page is expected to redirect to the session-expire page,
		// which itself renders without one.
		mvc.perform(get("/sysinfo.htm")).andExpect(redirectedUrl("/session-expire.htm"));
		mvc.perform(get("/session-expire.htm")).andExpect(status().isOk())
				.andExpect(view().name("general/sessionExpire"));
	}

	@Test
	void wrongPasswordDoesNotSignIn() throws Exception {
		MockHttpSession session = (MockHttpSession) mvc
				.perform(post("/login.htm").param("loginName", Constants.LOGIN_NAME_ROOT).param("password", "wrong"))
				.andExpect(redirectedUrl("/session-expire.htm")).andReturn().getRequest().getSession();
		// The rejected sign-in stores no session user, so the same session is still sent to
		// session-expire.
		assertNull(session.getAttribute(Constants.SESSION_USER));
		mvc.perform(get("/sysinfo.htm").session(session)).andExpect(redirectedUrl("/session-expire.htm"));
	}

	@Test
	void exceptionInHandlerShowsErrorPage() throws Exception {
		// Posting without loginName and password breaks the handler's required parameters; the
		// test expects status 500 and the general error view.
		mvc.perform(post("/login.htm")).andExpect(status().isInternalServerError())
				.andExpect(view().name("general/error"));
	}
}
