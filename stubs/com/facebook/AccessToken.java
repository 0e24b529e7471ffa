/*
 * Stand-in for the Facebook SDK's AccessToken: the token of a signed-in user, which no login here
 * gives.
 */
package com.facebook;

public class AccessToken {
}
