package unnamed;

import com.dormevo.messages.InstallationId;
import com.dormevo.messages.payload.ProgramId;

/**
 * Identity of the client installation.
 *
 */
public final class ClientIdentity {
  /* Identifies the client installation */
  public InstallationId installationId;
  /* Identifies the program */
  public ProgramId programId;
  /* Where the server is */
  public String serverBaseUrl;
}
