import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.SyncFailedException;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.Random;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;
import java.util.logging.SimpleFormatter;

import quarolix.game.computer.OptimizedTinyHeuristic;
import orbital.game.AlphaBetaPruning;
import orbital.game.ProbabilisticAlphaBetaPruning;
import orbital.io.IOUtilities;
import orbital.logic.functor.Function;
import orbital.signe;
import orbital.util.InnerCheckedException;
import orbital.util.Utility;

/**
 * A learning class that uses a script file that is read in at startup
 * to drive the learner.
 * It enables the configuration of a learning scheme from
 * a properties script file.
 * <dl>
 * <dt><strong>storage representation</strong></dt>
 * <dd>
 * <dl>
 * <dt>utility</dt>
 * <dd>The utility function</dd>
 * <dt>statistics</dt>
 * <dd>The statistics</dd>
 * <dt>explorative</dt>
 * <dd>An explorative probabilistic preference (or at least a random source)</dd>
 * </dl>
 * The storage file is written after every game, followed by a backup file.
 * If the storage file is newer than an existing backup file, the backup file is loaded instead.
 * The utility function will be converted to the latest version
 * by running the legacy conversion.
 * <pre>
 * ai2 file ::= sequence [utility statistics explorative]
 * ai file ::= sequence [utility statistics random]
 * utility ::= object the Function utility value
 * statistics ::= object the Statistics value
 * explorative ::= a ProbabilisticAlphaBetaPruning.ProbabilisticPreference | random ::= a Random
 * the historyfile for the learnscript $script is $script.history and appended.
 * the backup for file $file is stored in $file.ai2.bak
 * the competitor is stored separately for disaster recovery in $file.compete
 * the history of stored ai files is periodically stored separately in $file.$number.ai2.bak
 * </pre>
 * <p>
 * A learnscript for creating from scratch may have the following contents.
 * <pre>
 * storage.file=learn.ai2
 * fromGame.0.improveProbability=0
 * fromGame.0.fluctuateProbability=0
 * fromGame.0.fluctuateThreshold=0.9
 * fromGame.0.compete=3x3.ai
 * fromGame.0.learningRate=0.1
 * </pre>
 * </dd>
 * <dt>storage.file</dt>
 * <dd>(<em>optional</em>) the file for writing the utility function, default="learn.ai2"</dd>
 * <dt>basedir</dt>
 * <dd>(<em>optional</em>) the directory the storage files will be stored and read from, default is the parent-dir of the script</dd>
 * <dt>history.period</dt>
 * <dd>(<em>optional, default=500</em>) the number of games between history copies of the storage</dd>
 * <dt>bluepref</dt>
 * <dd>(<em>optional, default=0.5</em>) the probability of the learner playing first</dd>
 * <dt>fromGame.period.compete, fromGame.period.learningRate</dt>
 * <dd>(<em>optional</em>) if not 0, the game number is taken modulo this period when looking up fromGame settings</dd>
 * <dt>fromGame.$number.compete</dt>
 * <dd>(<em>optional</em>) if set, compete from game $number on against the utility that is stored in the file specified,
 * or against a read-only copy of the current utility for "this", or against the current utility for "self".</dd>
 * <dt>fromGame.$number.learningRate, fromGame.$number.improveProbability,
 * fromGame.$number.fluctuateProbability, fromGame.$number.fluctuateThreshold</dt>
 * <dd>(<em>optional</em>) if set, change the respective parameter at game $number.</dd>
 * </dl>
 * @see #usage
 */
public class LearnScript
{
	private static final float DEFAULT_EXPLORATION_PROBABILITY = 0.9f;
	private static final float DEFAULT_FLUCTUATE_PROBABILITY = 0.05f;
	private static final double DEFAULT_FLUCTUATE_THRESHOLD = -0.5;
	private static final boolean SHOW_FINAL = false;
	private static final String SCRIPT_FILE = "learn.learnscript";
	
	private static final Logger logger = Computer.logger;

	/** the settings for the AI */
	private static ComputerOptimizerSettings settings;

	/** clarify the usage */
	public static final String usage = "usage: [<filename>]\n"
		+ "\t<filename>\tthe storage filename of the learning computer";

	static
	{
		final String logFile = Computer.class.getName() + ".log";
		try
		{
			// The memory handler buffers up to 10000 records and passes them to the file only when
			// a WARNING or higher arrives. Lower-level records reach the file only as context for
			// a warning. Search and learner logging share this one handler.
			java.util.logging.Handler h = new FileHandler(logFile, true);
			h.setLevel(Level.ALL);
			h.setFormatter(new SimpleFormatter());
			h = new MemoryHandler(h, 10000, Level.WARNING);
			h.setLevel(Level.ALL);
			Logger.getLogger(AlphaBetaPruning.class.getName()).addHandler(h);
			logger.addHandler(h);
		}
		catch (java.io.IOException ex)
		{
			// Failing to open the log aborts class initialisation.
			throw (Error) new Error("could not write to log file '" + logFile + "'").initCause(ex);
		}
		settings = LearningComputer.settings;
	}

	public static void main(String[] arg) throws Exception
	{
		if (signe.isHelpRequest(arg))
			System.out.println(usage);
		else
		{
			try
			{
				Properties script = new Properties();
				// Only learnscripts are accepted; storage files given directly are rejected.
				if (arg.length > 0 && (arg[0].endsWith(".ai2") || arg[0].endsWith(".ai") || arg[0].endsWith(".ai1")))
				{
					throw new IllegalArgumentException("Directly using ai files not yet supported. specifiy a learnscript");
				}
				String scriptFile = arg.length > 0 ? arg[0] : SCRIPT_FILE;
				InputStream scriptInput = new FileInputStream(scriptFile);
				script.load(scriptInput);
				scriptInput.close();
				if (!script.containsKey("basedir"))
				{
					// a script file without directory lies in the current directory
					final String parent = new File(scriptFile).getParent();
					script.setProperty("basedir", parent != null ? parent : ".");
				}

				final String historyFile = scriptFile + ".history";
				try
				{
					// The history file is appended to and receives CONFIG and above, which covers
					// the parameter changes logged from fromGame settings.
					Handler h = new FileHandler(historyFile, true);
					h.setLevel(Level.CONFIG);
					h.setFormatter(new SimpleFormatter());
					logger.addHandler(h);
					// the logger passes the CONFIG records on, not only INFO and above
					logger.setLevel(Level.CONFIG);
				}
				catch (java.io.IOException ex)
				{
					throw (Error) new Error("could not write to history file '" + historyFile + "'").initCause(ex);
				}
				new LearnScript(script).run();
			}
			catch (Throwable ex)
			{
				// Any failure is logged and ends the process with status 1.
				logger.log(Level.SEVERE, "", ex);
				System.exit(1);
			}
		}
	}

	private final Properties script;

	private Function utility;
	private Statistics statistics;
	private ProbabilisticAlphaBetaPruning.ProbabilisticPreference explorative;

	/** That's where we write to. */
	private final File primaryFile;
	/** Backup that's written to in any case. */
	private final File secondaryFile;

	/**
	 * creates new LearnScript.
	 */
	public LearnScript(Properties script) throws IOException, ClassNotFoundException
	{
		this.script = script;
		// init
		{
			primaryFile = new File(script.getProperty("basedir"), script.getProperty("storage.file", "learn.ai2"));
			secondaryFile = IOUtilities.changeExtension(primaryFile, "ai2.bak");
			try
			{
				InputStream input;
				// A finished save writes the backup after the primary, so the backup is never
				// older. A primary newer than an existing backup means the run stopped between the
				// two writes, and the backup is loaded as the last complete state.
				if (primaryFile.lastModified() > secondaryFile.lastModified() && secondaryFile.exists())
				{
					input = new FileInputStream(secondaryFile);
					logger.log(Level.WARNING, "load files fault-tolerance {0} older than {1} due to interrupt. Proof {2}>{3}",
							new Object[] {primaryFile, secondaryFile, new Long(primaryFile.lastModified()),
								new Long(secondaryFile.lastModified())});
				}
				else
					input = new FileInputStream(primaryFile);
				// The stream holds utility, statistics and explorative in that order. Older files
				// may end early, so each read after the utility falls back to a fresh value on an
				// IOException.
				final ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(input));
				this.utility = (Function) is.readObject();
				try
				{
					this.statistics = (Statistics) is.readObject();
				}
				catch (java.io.IOException ignore)
				{
					logger.log(Level.INFO, "create new statistics");
					this.statistics = new Statistics();
				}
				Object randomisation = null;
				try
				{
					// When the statistics are missing this read fails as well, and a new random
					// source is created.
					randomisation = is.readObject();
					// replace a SecureRandom by a plain Random seeded from it
					if (randomisation instanceof SecureRandom)
						randomisation = new Random(((Random) randomisation).nextLong());
				}
				catch (java.io.IOException ignore)
				{
					logger.log(Level.INFO, "create new random source");
					randomisation = new Random(new SecureRandom().nextLong());
				}
				// ProbabilisticPreference is tested first, so a plain Random from an old file is
				// wrapped with the default probabilities.
				if (randomisation instanceof ProbabilisticAlphaBetaPruning.ProbabilisticPreference)
					this.explorative = (ProbabilisticAlphaBetaPruning.ProbabilisticPreference) randomisation;
				else if (randomisation instanceof Random)
				{
					// old format, convert to new format
					this.explorative = new ProbabilisticAlphaBetaPruning.ProbabilisticPreference(DEFAULT_EXPLORATION_PROBABILITY,
							DEFAULT_FLUCTUATE_PROBABILITY, DEFAULT_FLUCTUATE_THRESHOLD, (Random) randomisation);
					logger.log(Level.INFO, "convert random source to explorative probabilistic preference {0}", explorative);
				}
				else
					throw new StreamCorruptedException("unexpected type of field " + randomisation + " of "
						+ randomisation.getClass());
				is.close();
			}
			catch (FileNotFoundException e)
			{
				logger.log(Level.INFO, "create new utility");
				// The 21 weights (10*2+1) get sign rules per section: 1 negative, 2 and 5
				// non-negative, 5 negative. In each of the two 4-weight sections only the first
				// weight is forced, non-negative and then negative.
				float[] wi = OptimizedTinyTDLearningHeuristic.create(0, 10*2+1);
				// enforce signs on the sections of initial weights
				int offset = 0;
				constraint(wi, offset, 1, false);
				offset++;
				constraint(wi, offset, 2, true);
				offset += 2;
				constraint(wi, offset, 5, true);
				offset += 5;
				constraint(wi, offset, 5, false);
				offset += 5;
				constraint(wi, offset + 0, 1, true);
				offset += 4;
				constraint(wi, offset + 0, 1, false);
				offset += 4;
				// 1+2+5+5+4+4 = 21, the length of wi.
				assert offset == wi.length : "the index construction is correct";
				OptimizedTinyHeuristic u = (OptimizedTinyHeuristic) HeuristicConfiguration.create12(wi);
				this.utility = new OptimizedTinyTDLearningHeuristic(u.getFeatures(), u.getWeights());
				this.statistics = new Statistics();
				final Random random = new Random(new SecureRandom().nextLong());
				this.explorative = new ProbabilisticAlphaBetaPruning.ProbabilisticPreference(DEFAULT_EXPLORATION_PROBABILITY,
						DEFAULT_FLUCTUATE_PROBABILITY, DEFAULT_FLUCTUATE_THRESHOLD, random);
			}
			// upgrade to most recent utility version
			utility = LegacyFileConversion.convert(utility);

			final Runtime runtime = Runtime.getRuntime();
			// run loops forever, so the statistics are printed by this hook when the JVM exits,
			// including through System.exit(1) in main.
			runtime.addShutdownHook(new Thread(new OutputHook(statistics), "OutputHook"));
		}
	}

	/**
	 * run that's invoked to execute the loop.
	 */
	public void run() throws IOException, SyncFailedException, ClassNotFoundException
	{
		final int historyPeriod = Integer.parseInt(script.getProperty("history.period", "500"));
		final ComputerCompetition computerCompetition = new ComputerCompetition(new Frame(), settings, statistics);
		LearningComputer c1 = newLearningComputer(utility, explorative);
		Computer c2 = null;
		do
		{
			// The competitor is kept across games unless a fromGame entry names a new one.
			c2 = determineCompetitor(c2);
			if (c2 instanceof LearningComputer)
				((LearningComputer) c2).setLeague(0);
			// The search depth is reapplied each game because the competitor may be newly created.
			c1.getAspects().maxDepth = settings.maxDepth;
			c2.getAspects().maxDepth = settings.maxDepth;
			// The league is 0 between games. Playing first or second sets it to 1 or 2, and finish
			// resets it.
			assert c1.getLeague() == 0 : "initially league reset to NOONE";
			final int winner;
			final int tdValue;
			// bluepref is the probability that the learner plays first. tdValue records which side
			// the learner took for scoring.
			if (Utility.flip(explorative.getRandom(), getBluePreference()))
			{
				logger.log(Level.FINE, "Competing\n{2}: {0}\n  versus\n{3}: {1} ...",
					new Object[] { c1, c2, SetiRules.toString(1), SetiRules.toString(2) });
				winner = computerCompetition.compare(c1, c2);
				tdValue = 1;
				assert c1.getLeague() == tdValue : "league setting works for LearningComputers";
			}
			else
			{
				logger.log(Level.FINE, "Competing\n{2}: {0}\n  versus\n{3}: {1} ...",
					new Object[] { c2, c1, SetiRules.toString(1), SetiRules.toString(2) });
				winner = computerCompetition.compare(c2, c1);
				tdValue = 2;
				assert c1.getLeague() == tdValue : "league setting works for LearningComputers";
			}
			assert winner == computerCompetition.winner;
			// let game end and utility change together which only makes difference for learning agents
			synchronized (utility)
			{
				c1.finish(computerCompetition.field, computerCompetition.winner);
			}
			assert c1.getLeague() == 0 : "finally league reset to NOONE";
			statistics.addMainPlayerScore(computerCompetition.weightFor(tdValue));
			// store every time to hold latest
			FileOutputStream fos = new FileOutputStream(primaryFile);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			StoreHook.store(os, utility, statistics, c1.getExplorative());
			os.flush();
			fos.getFD().sync();
			os.close();

			fos = new FileOutputStream(secondaryFile);
			os = new ObjectOutputStream(fos);
			StoreHook.store(os, utility, statistics, c1.getExplorative());
			os.flush();
			fos.getFD().sync();
			os.close();

			// every historyPeriod games store history
			if (statistics.getGamesCount() % historyPeriod == 1)
			{
				final FileOutputStream historyFos = new FileOutputStream(IOUtilities.changeExtension(primaryFile, statistics.getGamesCount() + ".ai2.bak"));
				final ObjectOutputStream historyOs = new ObjectOutputStream(historyFos);
				StoreHook.store(historyOs, utility, statistics, c1.getExplorative());
				historyOs.flush();
				historyFos.getFD().sync();
				historyOs.close();
			}
		}
		while (true);
	}

	/**
	 * weighting of the blue preference (1st team) in a competition.
	 * @return a probability range [0..1]
	 */
	private float getBluePreference()
	{
		return Float.parseFloat(script.getProperty("bluepref", "0.5"));
	}

	private Computer determineCompetitor(Computer c2) throws IOException, ClassNotFoundException
	{
		int gamesCount = statistics.getGamesCount();
		{
			// allow modulus on period grid
			final int period = Integer.parseInt(script.getProperty("fromGame.period.compete", "0"));
			if (period != 0)
				gamesCount %= period;
		}
		String competitor = script.getProperty("fromGame." + gamesCount + ".compete", null);
		if (competitor != null)
			logger.log(Level.INFO, "At {0} set competitor {1}", new Object[] { new Integer(gamesCount), competitor});
		try
		{
			int learningRateGamesCount = statistics.getGamesCount();
			{
				// allow modulus on period grid
				final int period = Integer.parseInt(script.getProperty("fromGame.period.learningRate", "0"));
				if (period != 0)
					learningRateGamesCount %= period;
			}
			// set the learning rate if configured for this game
			{
				final String learningRate = script.getProperty("fromGame." + learningRateGamesCount + ".learningRate", null);
				if (learningRate != null)
				{
					logger.log(Level.CONFIG, "At {0} set learning rate {1}", new Object[] { new Integer(learningRateGamesCount), Float.valueOf(learningRate)});
					// Only OptimizedTinyTDLearningHeuristic accepts a learning rate; any other
					// utility makes a configured rate fail.
					if (!(utility instanceof OptimizedTinyTDLearningHeuristic))
						throw new IllegalStateException("try to set learning rate for a utility function that does not support such: " + utility + " of "
							+ utility.getClass());
					((OptimizedTinyTDLearningHeuristic) utility).setLearningRate(Float.parseFloat(learningRate));
				}
			}
			// set the explorativeness if configured for this game
			{
				final String improveProbability = script.getProperty("fromGame." + learningRateGamesCount + ".improveProbability", null);
				if (improveProbability != null)
				{
					logger.log(Level.CONFIG, "At {0} set improveProbability {1}", new Object[] { new Integer(learningRateGamesCount),
					Float.valueOf(improveProbability)});
					this.explorative.setImproveProbability(Float.parseFloat(improveProbability));
				}
			}
			{
				final String fluctuateProbability = script.getProperty("fromGame." + learningRateGamesCount + ".fluctuateProbability", null);
				if (fluctuateProbability != null)
				{
					logger.log(Level.CONFIG, "At {0} set fluctuateProbability {1}", new Object[] { new Integer(learningRateGamesCount),
					Float.valueOf(fluctuateProbability)});
					this.explorative.setFluctuateProbability(Float.parseFloat(fluctuateProbability));
				}
			}
			{
				final String fluctuateThreshold = script.getProperty("fromGame." + learningRateGamesCount + ".fluctuateThreshold", null);
				if (fluctuateThreshold != null)
				{
					logger.log(Level.CONFIG, "At {0} set fluctuateThreshold {1}", new Object[] { new Integer(learningRateGamesCount),
					Double.valueOf(fluctuateThreshold)});
					this.explorative.setFluctuateThreshold(Double.parseDouble(fluctuateThreshold));
				}
			}

			// No new entry and an existing competitor means the competitor is reused.
			if (competitor == null && c2 != null)
				return c2;
			// The competitor description is saved to $file.compete so a restart resumes against
			// it. On the first game without a fromGame entry this file must already exist, or the
			// reader throws FileNotFoundException.
			final File competitorStorage = IOUtilities.changeExtension(primaryFile, "compete");
			if (competitor == null)
			{
				final BufferedReader rd = new BufferedReader(new FileReader(competitorStorage));
				competitor = rd.readLine();
				rd.close();
			}
			else
			{
				final FileWriter wr = new FileWriter(competitorStorage);
				wr.write(competitor);
				wr.close();
			}
			assert competitor != null : "either we stored, or we reloaded a competitor description";
			if ("this".equals(competitor))
			{
				// use a read-only copy so that the competitor does not change the learned utility
				return c2 = newLearningComputer(OptimizedTinyHeuristic
						.asReadOnly((OptimizedTinyHeuristic) utility), clone(explorative));
			}
			else if ("self".equals(competitor))
			{
				logger.log(Level.WARNING, "using self as a competitor has not yet been tested");
				// This competitor shares the learner's utility object rather than a read-only
				// view.
				return c2 = newLearningComputer(utility, clone(explorative));
			}
			// a relative storage file lies in basedir, as the learner's own storage does
			final File load = new File(script.getProperty("basedir")).toPath().resolve(competitor).toFile();
			final ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(new FileInputStream(load)));
			final Function competitorUtility = LegacyFileConversion.convert(is.readObject());
			is.close();
			// Heuristics of the tiny kind play as read-only learning computers; any other utility
			// is only evaluated.
			return c2 =
				competitorUtility instanceof OptimizedTinyHeuristic
				? newLearningComputer(OptimizedTinyHeuristic.asReadOnly((OptimizedTinyHeuristic) competitorUtility), clone(explorative))
				: new UtilityComputer(competitorUtility);
		}
		finally
		{
			// c2 is the competitor returned: the one kept, or the one just created
			logger.log(Level.INFO, "In game {0} use {1} meaning {2}", new Object[] { new Integer(statistics.getGamesCount()),
				competitor, c2});
		}
	}
	
	private LearningComputer newLearningComputer(Function utility, ProbabilisticAlphaBetaPruning.ProbabilisticPreference explorative)
	{
		// LearningHeuristic utilities get eligibility traces.
		return utility instanceof LearningHeuristic
		? new EligibilityTracesLearningComputer(utility, explorative)
		: new LearningComputer(utility, explorative);
	}

	private static final ProbabilisticAlphaBetaPruning.ProbabilisticPreference clone(ProbabilisticAlphaBetaPruning.ProbabilisticPreference c)
	{
		// Seeding the copy takes one draw from the original's random source, advancing it.
		return new ProbabilisticAlphaBetaPruning.ProbabilisticPreference(c.getImproveProbability(), c.getFluctuateProbability(), c.getFluctuateThreshold(), new Random(c.getRandom().nextLong()));
	}

	/**
	 * adapt weights to obey given sign constraints (by flipping sign of negative or positive values).
	 * @param wi (out) a specific section of the weights.
	 * @param offset (in) the start index of the section to adapt the weights in.
	 * @param length (in) the length of the section of weights.
	 * @param positive (in) <code>true</code> &rArr; ensure all weights are non-negative, <code>false</code> &rArr; all weights are negative
	 */
	private static void constraint(final float[] wi, final int offset, final int length, final boolean positive)
	{
		for (int index = offset; index < offset + length; index++)
			if (wi[index] >= 0 != positive)
				wi[index] = -wi[index];
	}

	private static class OutputHook implements Runnable
	{
		private final Object o;

		public OutputHook(Object o)
		{
			this.o = o;
		}

		public void run()
		{
			System.out.println(o);
		}

	}

	/** Stores utility, statistics and explorative preference to a file when run, e.g. as a shutdown hook.
	 * @see java.lang.Runtime#addShutdownHook(Thread) */
	private static class StoreHook implements Runnable
	{
		private File file;

		private Function utility;
		private Statistics statistics;
		private ProbabilisticAlphaBetaPruning.ProbabilisticPreference explorative;

		public StoreHook(File file, Function utility, Statistics statistics, ProbabilisticAlphaBetaPruning.ProbabilisticPreference explorative)
		{
			this.file = file;
			this.utility = utility;
			this.statistics = statistics;
			this.explorative = explorative;
		}

		public void run()
		{
			try
			{
				// Unlike the loop's saves, this write is not synced to disk. Any failure is
				// rethrown unchecked with the file name.
				ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
				store(os, utility, statistics, explorative);
				os.close();
				System.out.println(statistics);
			}
			catch (Exception x)
			{
				throw new InnerCheckedException(x, "exception while storing data to file '" + file + "'");
			}
		}

		public static void store(ObjectOutputStream os, Function utility, Statistics statistics, ProbabilisticAlphaBetaPruning.ProbabilisticPreference explorative) throws IOException
		{
			// Objects are written as utility, statistics, explorative, which is the order the
			// constructor reads them back in.
			synchronized (utility)
			{
				os.writeObject(utility);
				os.writeObject(statistics);
				os.writeObject(explorative);
			}
		}
	}

}
