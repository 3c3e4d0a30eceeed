package com.mt.mtstar.web.interceptor;

import com.mt.mtstar.common.constant.Constants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class SecurityInterceptor extends HandlerInterceptorAdapter {
	
	private static final Logger logger = LoggerFactory.getLogger(SecurityInterceptor.class);

	/**
	 * Pre handle request, check if user is logged in and redirect to the
	 * session-expire page if not.
	 *
	 * @param request the request
	 * @param response the response
	 * @param handler the handler
	 * @return true, if successful
	 * @throws Exception the exception
	 * @see org.springframework.web.servlet.handler.HandlerInterceptorAdapter#preHandle(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse, java.lang.Object)
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		
		// getSession() creates a session when none exists, so a request without one reaches the
		// check with an empty session and is redirected.
		HttpSession session = request.getSession();

		if (session != null && session.getAttribute(Constants.SESSION_USER) != null) {
			return true;
		}
		
		// The context path keeps the redirect correct when the application is not deployed at the
		// root.
		String dest = request.getContextPath() + "/session-expire" + Constants.WEB_SUFFIX;
		
		logger.info("Invalid session. About to redirect to:"+dest);
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.sendRedirect(dest);

		// Returning false stops the chain, so the handler never runs.
		return false;
	}

}
