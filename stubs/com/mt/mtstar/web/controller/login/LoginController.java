/*
 * Stand-in for the sign-in service of the larger program: accepts only the root login with the
 * default password and keeps a session user under Constants.SESSION_USER.
 */
package com.mt.mtstar.web.controller.login;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import com.mt.mtstar.common.constant.Constants;
import com.mt.mtstar.domain.view.AbstractSessionUserBean;

@Controller
public class LoginController {

	public static class SessionUser extends AbstractSessionUserBean {
		private static final long serialVersionUID = 1L;
	}

	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public String login(@RequestParam String loginName, @RequestParam String password, HttpSession session) {
		if (Constants.LOGIN_NAME_ROOT.equals(loginName) && Constants.DEFAULT_PASSWORD.equals(password)) {
			session.setAttribute(Constants.SESSION_USER, new SessionUser());
			return "redirect:/sysinfo" + Constants.WEB_SUFFIX;
		}
		return "redirect:/session-expire" + Constants.WEB_SUFFIX;
	}
}
