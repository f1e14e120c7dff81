/*
 * Marker listener; removing such an operation handler hides the captcha window.
 */
package unnamed;

public  interface CaptchaHandler
  extends Listener
{}
