/*
 * Catches anything thrown by any controller, logs it with its stack trace and renders the general
 * error page with status 500.
 */
package com.mt.mtstar.web.exception;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice
public class GeneralExceptionHandler {

	private static final Logger logger = LoggerFactory.getLogger(GeneralExceptionHandler.class);

	@ExceptionHandler(value = Throwable.class)
	public String handleException(Throwable t, HttpServletResponse response) {
		logger.error("Exception while rendering the page.",t);
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		// Without @ResponseBody this string is a view name to render, not the response body.
		return "general/error";
	}

}
