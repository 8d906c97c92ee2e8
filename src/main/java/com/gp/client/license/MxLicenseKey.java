package com.gp.client.license;

import com.gp.MxResourceRepository;

/**
 * A licence read from its key text. No key text validates: every key reads as status 0
 * (invalid). Status meanings as the designer reads them: 0 invalid, 1 expired, 2 time-limited,
 * 3 fixed (not editable), 4 upgrade needed, 5 exceeded; other values restrict nothing.
 */
public class MxLicenseKey
{
  /** Licence state; only 0 comes out of a key text. */
  public int status;

  private final String key;
  private final boolean server;

  private MxLicenseKey(String key, boolean server)
  {
    this.key = key;
    this.server = server;
    // Every key starts invalid; only a direct write to status changes it.
    this.status = 0;
  }

  /** The licence of a client (designer, component) key text. */
  public static MxLicenseKey newClientLicense(String key)
  {
    return new MxLicenseKey(key, false);
  }

  /** The licence of an image server key text; null gives an invalid licence too. */
  public static MxLicenseKey newServerLicense(String key)
  {
    return new MxLicenseKey(key, true);
  }

  /** Days left of a time-limited licence; 0 for any other. */
  public int getDaysLeft()
  {
    // Always 0, since no key reads as time-limited.
    return 0;
  }

  /** Line drawn under every chart: the unlicensed notice while the licence restricts use. */
  public String getNotice()
  {
    switch (status)
    {
      // Invalid, expired, upgrade-needed and exceeded licences show the notice; time-limited and
      // fixed ones do not.
      case 0: case 1: case 4: case 5:
        return MxResourceRepository.UnlicensedVersion;
      default:
        return null;
    }
  }

  public String getEdition()
  {
    // Invalid and expired read as unlicensed; any other status reads by key kind.
    if (status == 0 || status == 1)
      return "Unlicensed";
    return server ? "Server" : "Developer";
  }

  /** The key text, or "none". */
  public String toString()
  {
    // Both null and empty keys print as none.
    return key == null || key.length() == 0 ? "none" : key;
  }
}
