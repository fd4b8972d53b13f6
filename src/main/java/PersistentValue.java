import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import orbital.util.InnerCheckedException;

/**
 * A value stored in a file of the working directory that is named by its key.
 */
public class PersistentValue {
  private final String key;
  private final Object defaultValue;

  private PersistentValue(String key, Object defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public static PersistentValue getPersistentValue(String key, Object defaultValue) {
    return new PersistentValue(key, defaultValue);
  }

  /**
   * @return the object serialized in the file named by the key, or the default if there is no such file.
   */
  public Object getValue() {
    File file = new File(key);
    if (!file.exists())
      return defaultValue;
    try (FileInputStream in = new FileInputStream(file)) {
      return new ObjectInputStream(new BufferedInputStream(in)).readObject();
    } catch (IOException | ClassNotFoundException ex) {
      throw new InnerCheckedException(ex, "could not read the value of '" + key + "'");
    }
  }
}
