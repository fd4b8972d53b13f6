import java.beans.BeanInfo;
import java.beans.Customizer;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import orbital.algorithm.evolutionary.Genome;
import orbital.game.AdversarySearch;
import quarolix.game.computer.OptimizedTinyHeuristic;
import quarolix.game.computer.OptimizedTinyHeuristicBeanInfo;
import quarolix.game.computer.UtilityComputer;

/**
 * Library parts of the Seti learner: bean info, genome encoding, a computer move and the heuristic
 * customizer. ItemInterpretation is package-private, so compile this into a class directory:
 * <pre>
 * mvn -B -q compile && javac -cp target/classes -d target/examples examples/LibraryParts.java
 * java -cp target/classes:target/examples LibraryParts
 * </pre>
 * The program ends when the customizer window is closed.
 */
public class LibraryParts {
  public static void main(String[] args) throws Exception {
    // 1. properties of SetiAspects with the display names from SetiAspectsBeanInfo
    BeanInfo info = Introspector.getBeanInfo(SetiAspects.class, Object.class);
    System.out.println("SetiAspects properties (name -> display name):");
    for (PropertyDescriptor pd : info.getPropertyDescriptors())
      System.out.println("  " + pd.getName() + " -> \"" + pd.getDisplayName() + "\"");

    // 2. encode aspects into a genome and read them back; out-of-bounds values come back clamped
    SetiAspects aspects = new SetiAspects();
    aspects.setBeatingEnemies(0.75);
    aspects.setWinning(100); // the gene for winning is bounded to [-70,70]
    Genome genome = new ItemInterpretation().itemEncoding(aspects);
    System.out.println("\naspects:   " + aspects);
    StringBuilder genes = new StringBuilder();
    for (int i = 0; i < genome.size(); i++)
      genes.append(i > 0 ? ", " : "").append(((orbital.algorithm.evolutionary.Gene.Float) genome.get(i)).doubleValue());
    System.out.println("genome:    [" + genes + "]");
    System.out.println("read back: " + new ItemInterpretation(genome).getSetiAspects());

    // 3. a create12 heuristic with random weights, as LearnScript starts from, picks a move
    Random random = new Random(42);
    float[] weights = new float[21];
    for (int i = 0; i < weights.length; i++)
      weights[i] = (float) random.nextGaussian() * 0.5f;
    OptimizedTinyHeuristic heuristic = (OptimizedTinyHeuristic) HeuristicConfiguration.create12(weights);
    SetiField field = new SetiRules().newField();
    System.out.println("\nstart field: " + field.printContents());
    AdversarySearch.Option move = (AdversarySearch.Option) new UtilityComputer(2, heuristic).apply(field);
    System.out.println("computer picks " + move.getFigure() + " to " + move.getDestination()
        + " with utility " + move.getUtility());
    System.out.println("field after the move: " + ((SetiField) move.getState()).printContents());

    // 4. the customizer named by OptimizedTinyHeuristicBeanInfo, on that heuristic
    Class<?> cls = new OptimizedTinyHeuristicBeanInfo().getBeanDescriptor().getCustomizerClass();
    SwingUtilities.invokeLater(() -> {
      try {
        Customizer customizer = (Customizer) cls.getDeclaredConstructor().newInstance();
        customizer.setObject(heuristic);
        JFrame frame = new JFrame("OptimizedTinyHeuristic weights");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add((java.awt.Component) customizer);
        frame.setSize(700, 420);
        frame.setVisible(true);
        System.out.println("customizer " + cls.getName() + " open; close the window to end");
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    });
  }
}
