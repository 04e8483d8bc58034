/*
 * Header fields: a file type, IIN and issuer name as strings, plus two integer version numbers.
 */
package com.quaranix.readers;

public class AAMVAHeader 
{
	public String FileType;
	public String IIN;
	public String IssuerName;

	public int	Version;
	public int	JurisdictionVersion;
}
