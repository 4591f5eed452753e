/*
 * Value object holding an installation id, program id and server base URL. Equality, hash code and
 * text form are all derived from these three fields, and each field may be null.
 */
package unnamed;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.payload.ProgramId;

/**
 * Settings for the Message Station.
 *
 */
public final class MessageStationSettings
{
	/**
	 * The id fields are public and not final, so changing one after the object is placed in a
	 * hash-based collection changes its hash code.
	 */
	public InstallationId installationId;

	public ProgramId programId;

	private String serverBaseUrl;

	public MessageStationSettings(InstallationId installationId, ProgramId programId, String serverBaseUrl)
	{
		this.installationId = installationId;
		this.programId = programId;
		this.serverBaseUrl = serverBaseUrl;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof MessageStationSettings)) return false;

		MessageStationSettings that = (MessageStationSettings) o;

		// Two null fields count as equal, while a null field never equals a non-null one.
		if (installationId != null ? !installationId.equals(that.installationId) : that.installationId != null) return false;
		if (programId != null ? !programId.equals(that.programId) : that.programId != null) return false;
		if (serverBaseUrl != null ? !serverBaseUrl.equals(that.serverBaseUrl) : that.serverBaseUrl != null) return false;

		return true;
	}

	@Override
	public final int hashCode()
	{
		// Null fields add 0; with field hashes h1, h2, h3 the result is 961*h1 + 31*h2 + h3, so
		// equal settings always give equal hashes.
		int result = installationId != null ? installationId.hashCode() : 0;
		result = 31 * result + (programId != null ? programId.hashCode() : 0);
		result = 31 * result + (serverBaseUrl != null ? serverBaseUrl.hashCode() : 0);
		return result;
	}

	@Override
	public final String toString()
	{
		// The server URL is shown in single quotes; null fields print as "null".
		return "MessageStationSettings{" +
				"installationId=" + installationId +
				", programId=" + programId +
				", serverBaseUrl='" + serverBaseUrl + '\'' +
				'}';
	}
}
