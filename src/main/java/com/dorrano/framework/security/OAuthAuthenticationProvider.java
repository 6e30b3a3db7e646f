package com.dorrano.framework.security;

/**
 * authenticates a call by the credentials of its service protocol; the game provides it
 */
public interface OAuthAuthenticationProvider extends AuthenticationProvider {
}
