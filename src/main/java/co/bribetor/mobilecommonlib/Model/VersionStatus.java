/*
 * Result of CustomHelper.VersionCheck: below critical, below warning, or neither.
 */
package co.bribetor.mobilecommonlib.Model;

public enum VersionStatus {
	UP_TO_DATE, CRITICAL, WARNING
}
