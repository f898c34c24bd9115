/*
 * Stand-in for afinal's FinalHttp, which no package registry serves: MyHttpConnection only
 * constructs one (its calls go through Apache HttpClient), so the constructor is all there is.
 */
package net.tsz.afinal;

public class FinalHttp {

	public FinalHttp() {
	}
}
