/*
 * Runs LearnScript as a separate JVM in a fresh temporary directory and drives it through files.
 * Each test writes a .learnscript configuration and starts the child process. It waits for a
 * backup file whose name carries a game count, then stops the process. It then inspects stdout,
 * stderr, the .history log and the storage file, which holds three serialized objects: the
 * learning heuristic, its Statistics and the search preference. The error case instead waits for
 * the child to exit and checks its status.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import orbital.game.ProbabilisticAlphaBetaPruning;

/**
 * Runs LearnScript as its user does: a separate process in a working directory, stopped by a signal.
 */
public class LearnScriptTest {
  /**
   * JUnit deletes this folder after each test, so every test starts from an empty directory.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set at the start of each test and used by every helper below to resolve file names, so it must
   * be set before start, read or write is called.
   */
  private File dir;

  /** Starts LearnScript in dir, with assertions on or off. */
  private Process start(boolean assertions, String... args) throws Exception {
    // Reuses the runner's java binary and class path so the child finds LearnScript and the
    // project classes; -ea or -da turns the child's assertions on or off.
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", assertions ? "-ea" : "-da",
        "-cp", System.getProperty("java.class.path"), "LearnScript"));
    cmd.addAll(Arrays.asList(args));
    // The working directory is dir, so relative names in the script resolve there; each start
    // overwrites out.txt and err.txt.
    return new ProcessBuilder(cmd).directory(dir).redirectOutput(new File(dir, "out.txt")).redirectError(new File(dir, "err.txt")).start();
  }

  /** Waits until the file exists, then stops the process as Ctrl-C does, and returns what it printed. */
  private String stopAfter(Process p, String file) throws Exception {
    // Polls every 100 ms at most 600 times (about 60 s), and stops early once the file appears or
    // the child has exited.
    for (int i = 0; i < 600 && !new File(dir, file).exists() && p.isAlive(); i++)
      Thread.sleep(100);
    // If the file never appeared, the failure message is the child's stderr.
    assertTrue(read("err.txt"), new File(dir, file).exists());
    p.destroy();
    // Waiting for exit makes sure the child has finished writing out.txt before it is read.
    p.waitFor();
    return read("out.txt");
  }

  private String read(String file) throws Exception {
    return new String(Files.readAllBytes(new File(dir, file).toPath()));
  }

  private void write(String file, String text) throws Exception {
    Files.write(new File(dir, file).toPath(), text.getBytes());
  }

  /**
   * Reads exactly three objects in the order the tests cast them; a shorter stream throws
   * EOFException.
   */
  private Object[] storage(String file) throws Exception {
    try (ObjectInputStream is = new ObjectInputStream(new FileInputStream(new File(dir, file)))) {
      return new Object[] { is.readObject(), is.readObject(), is.readObject() };
    }
  }

  private static int count(String text, String part) {
    // The limit -1 keeps trailing empty strings, so a match at the very end still counts, and
    // quote makes part literal; for example, "a,b," split on "," gives 3 pieces, which counts 2.
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  @Test
  public void newLearnerLearnsSavesAndResumes() throws Exception {
    dir = tmp.newFolder();
    write("learn.learnscript", "storage.file=learn.ai2\nhistory.period=2\nbluepref=0\n"
        + "fromGame.period.compete=3\nfromGame.0.compete=this\nfromGame.1.compete=self\n"
        + "fromGame.period.learningRate=2\nfromGame.1.learningRate=0.2\nfromGame.0.improveProbability=0.5\n");
    // Backups appear as learn.1, learn.3 and learn.5, so waiting for learn.5 means at least five
    // games have been played.
    String out = stopAfter(start(true, "learn.learnscript"), "learn.5.ai2.bak");
    assertTrue(out, out.contains("Statistics[games="));
    for (String f : new String[] { "learn.ai2.bak", "learn.1.ai2.bak", "learn.3.ai2.bak", "learn.compete", "Computer.log" })
      assertTrue(f, new File(dir, f).exists());
    Object[] stored = storage("learn.ai2");
    assertEquals(21, ((OptimizedTinyTDLearningHeuristic) stored[0]).getWeights().length);
    int games = ((Statistics) stored[1]).getGamesCount();
    assertTrue(games >= 5);
    assertEquals(0.5, ((ProbabilisticAlphaBetaPruning.ProbabilisticPreference) stored[2]).getImproveProbability(), 1e-6);
    String history = read("learn.learnscript.history");
    assertTrue(count(history, "CONFIG: At 1 set learning rate 0.2") >= 2);
    assertTrue(count(history, "At 0 set competitor this") >= 2);
    assertTrue(count(history, "At 1 set competitor self") >= 2);
    // bluepref=0: the learner always plays second, so the competitor it keeps for game 2 (mod 3) played blue
    assertFalse(history.contains("LearningComputer[red"));
    assertTrue(history.contains("use null meaning EligibilityTracesLearningComputer[blue"));

    // a restart resumes where the storage left off; a storage newer than its backup is not trusted
    Object[] backup = storage("learn.ai2.bak");
    // Dates the storage a minute ahead so it is newer than its backup; the restart must then
    // report fault tolerance.
    new File(dir, "learn.ai2").setLastModified(System.currentTimeMillis() + 60000);
    int resumedFrom = ((Statistics) backup[1]).getGamesCount();
    // Backups carry odd game counts; resumedFrom 6 waits for learn.7, and resumedFrom 5 also waits
    // for learn.7.
    out = stopAfter(start(false, "learn.learnscript"), "learn." + (resumedFrom % 2 == 0 ? resumedFrom + 1 : resumedFrom + 2) + ".ai2.bak");
    assertTrue(read("err.txt").contains("load files fault-tolerance"));
    assertTrue(((Statistics) storage("learn.ai2")[1]).getGamesCount() > resumedFrom);
  }

  @Test
  public void competesAgainstStoredAndLegacyUtilities() throws Exception {
    dir = tmp.newFolder();
    try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(new File(dir, "legacy.ai")))) {
      // A legacy utility file holding a single serialized SetiAspects.
      os.writeObject(new SetiAspects());
    }
    write("first.learnscript", "storage.file=first.ai2\nfromGame.0.compete=legacy.ai\n");
    stopAfter(start(true, "first.learnscript"), "first.1.ai2.bak");
    write("second.learnscript", "storage.file=second.ai2\nhistory.period=2\nfromGame.0.compete=first.ai2\n");
    // The second learner competes against the storage the first one just wrote.
    stopAfter(start(true, "second.learnscript"), "second.3.ai2.bak");
    for (String name : new String[] { "first", "second" }) {
      String history = read(name + ".learnscript.history");
      assertFalse(history, history.contains("SEVERE"));
      assertTrue(((Statistics) storage(name + ".ai2")[1]).getGamesCount() > 0);
    }
  }

  @Test
  public void mistakesEndWithStatusOneAndHelpPrintsUsage() throws Exception {
    dir = tmp.newFolder();
    write("none.learnscript", "storage.file=none.ai2\n");
    // Each pair is the argument and the text its stderr must contain: an ai file passed directly,
    // a script whose compete file is absent, and a missing script.
    String[][] mistakes = { { "learn.ai2", "Directly using ai files" }, { "none.learnscript", "none.compete" },
        { "missing.learnscript", "missing.learnscript" } };
    for (String[] m : mistakes) {
      Process p = start(true, m[0]);
      // The child must exit on its own with status 1.
      assertEquals(m[0], 1, p.waitFor());
      String err = read("err.txt");
      assertTrue(err, err.contains("SEVERE") && err.contains(m[1]));
    }
    // "-?" prints usage to stdout and exits with status 0.
    Process p = start(true, "-?");
    assertEquals(0, p.waitFor());
    assertTrue(read("out.txt").startsWith("usage:"));
  }
}
