package quarolix.game.computer;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Customizer of an optimized tiny heuristic: a table of its features and their weights, where an
 * edited weight changes the heuristic.
 */
public class OptimizedTinyHeuristicCustomizer extends JPanel implements Customizer {
	private final OptimizedTinyTableModel model = new OptimizedTinyTableModel();

	public OptimizedTinyHeuristicCustomizer() {
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	public void setObject(Object heuristic) {
		model.setHeuristic((OptimizedTinyHeuristic) heuristic);
	}

} // OptimizedTinyHeuristicCustomizer
