import javax.swing.table.DefaultTableModel;

/**
 * Does MATLAB's part with JMatlabsvc: creates it, gets the model, adds two columns and two rows,
 * and prints each cell with whether it is editable. After the build:
 * java -cp target/classes examples/MatlabExample.java
 */
public class MatlabExample
{
  public static void main(String[] args)
  {
    DefaultTableModel model = (DefaultTableModel) new JMatlabsvc().getModelNoEdit();
    model.addColumn("name");
    model.addColumn("value");
    model.addRow(new Object[] {"alpha", 1});
    model.addRow(new Object[] {"beta", 2});
    for (int row = 0; row < model.getRowCount(); row++)
      for (int column = 0; column < model.getColumnCount(); column++)
        System.out.println(row + "," + column + ": " + model.getValueAt(row, column)
            + " editable=" + model.isCellEditable(row, column));
  }
}
