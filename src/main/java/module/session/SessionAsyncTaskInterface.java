/*
 * Declares an async session task that exposes its network request parameters and a synchronous
 * result getter.
 */
package module.session;

import java.util.concurrent.ExecutionException;

public interface SessionAsyncTaskInterface{
  public abstract SessionInterface.NetworkRequestParam getParam();

  public abstract Object getSync() throws ExecutionException, InterruptedException;  
}
