import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class JMatlabsvc
{
  public static void main(String[] arg)
  {
		// no main!
	}
		
	/**
	 * Returns an empty model whose cells are never editable; rows and columns added later stay
	 * read-only.
	 */
	public TableModel getModelNoEdit()
	{
	  //---------------------------------------------------
	  // no editing in all table-cells!
	  //---------------------------------------------------	  
		return new DefaultTableModel()
		{
	    public boolean isCellEditable(int row, int column)
	    {
	      return false;//This causes all cells not to be editable
	    }
		};
	}
		
		
}
