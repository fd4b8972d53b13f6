/*
 * Presents an OptimizedTinyHeuristic as a three-column table with one row per weight, showing the
 * row index, the feature and the weight. Only the weight column is editable, and edits write into
 * the heuristic's weight array.
 */
package quarolix.game.computer;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model for an optimized tiny valuation function.
 */
class OptimizedTinyTableModel extends AbstractTableModel implements TableModel {

	private static String[] columnNames = {"No", "Feature", "Weight"};

	protected OptimizedTinyHeuristic heuristic;

	public OptimizedTinyTableModel() {
		this(null);
	}

	public OptimizedTinyTableModel(OptimizedTinyHeuristic h) {
		setHeuristic(h);
	}
	
	public void setHeuristic(OptimizedTinyHeuristic h) {
		this.heuristic = h;
		// Signals a full data change so that views query the row count again for the newly set
		// heuristic.
		fireTableDataChanged();
	}
	public String getColumnName(int i) {
		return columnNames[i];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		// With no heuristic the table is empty, so getValueAt is never asked for a row of a null
		// heuristic.
		if (heuristic==null)
			return 0;
		else
			return heuristic.getWeights().length;
	}

	public boolean isCellEditable(int row, int col) {
		return col==2;
	}

	public Object getValueAt(int row, int col) {
		switch (col) {
			case 0: return new Integer(row);
			case 1: return heuristic.getFeatures()[row];
			case 2: return new Float(heuristic.getWeights()[row]);
			default: throw new IllegalArgumentException("invalid column");
		}
	}

	public void setValueAt(Object val, int row, int col) {
		if (!isCellEditable(row,col))
			throw new IllegalArgumentException("not editable, stupid");
		// Text from a cell editor is parsed, so malformed text throws NumberFormatException; any
		// other value must be a Number.
		float f = val instanceof String ? Float.parseFloat((String)val) : ((Number)val).floatValue();
		// getWeights hands back the heuristic's own array, so this assignment changes the
		// heuristic in place, and setWeights stores that same array again.
		float[] w = heuristic.getWeights();
		w[row] = f;
		heuristic.setWeights(w);
			assert heuristic.getWeights()[row]==f : "just set this value";
	}

} // OptimizedTinyTableModel
