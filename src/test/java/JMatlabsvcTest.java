/*
 * Checks that the model from getModelNoEdit, filled as MATLAB fills it, holds the added values and
 * reports no cell as editable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * Uses getModelNoEdit() as MATLAB does: columns and rows are added after the model is made.
 */
public class JMatlabsvcTest
{
  @Test
  public void noCellIsEditableOnceColumnsAndRowsAreAdded()
  {
    DefaultTableModel model = (DefaultTableModel) new JMatlabsvc().getModelNoEdit();
    model.addColumn("name");
    model.addColumn("value");
    model.addRow(new Object[] {"alpha", 1});
    model.addRow(new Object[] {"beta", 2});
    assertEquals("beta", model.getValueAt(1, 0));
    assertEquals(2, model.getValueAt(1, 1));
    // Every cell checked here was added after the model was made, so the rule must cover later
    // cells too.
    for (int row = 0; row < 2; row++)
      for (int column = 0; column < 2; column++)
        assertFalse(model.isCellEditable(row, column));
  }
}
