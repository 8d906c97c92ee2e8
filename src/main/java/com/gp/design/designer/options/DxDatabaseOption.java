package com.gp.design.designer.options;

import com.gp.api.styles.MxStructure;
import com.gp.api.styles.primitives.MxText;

import java.io.ByteArrayOutputStream;

/**
 * <p>Title: Database Options</p>
 * <p>Description: Holds options related to a database data source, like the
 * driver, the connection string, the credentials and the SQL query.</p>
 */

public class DxDatabaseOption extends MxStructure
{

   /**
    * The default driver and the connection placeholder match the defaults shown by
    * DxDatabaseOptionPanel.
    */
   public String driver        = "sun.jdbc.odbc.JdbcOdbcDriver"; //$NON-NLS-1$

   public String connection    = "jdbc:odbc:..."; //$NON-NLS-1$

   public String username      = ""; //$NON-NLS-1$
   /**
    * Holds the password only in the two-letters-per-byte form built by setPassword; read it back
    * through getPassword.
    */
   public String encryptedPassword  = ""; //$NON-NLS-1$

   public MxText.CData sql           = new MxText.CData();

   public boolean isCrosstab, hasRowLabels;

   // Each password byte is stored as two letters from 'A', low nibble first.
   public String getPassword()
   {
      ByteArrayOutputStream bfOUT = new ByteArrayOutputStream();

      // Two letters make one byte, low nibble first. The length must be even, because an odd
      // trailing letter makes charAt(i+1) throw. An empty string yields an empty password.
      for (int i=0; i<encryptedPassword.length(); i+=2)
         bfOUT.write(((encryptedPassword.charAt(i+0)-'A') & 0x0F) |

                    (((encryptedPassword.charAt(i+1)-'A') & 0x0F) << 4));

      // Decodes with the platform default charset, matching the getBytes() call in setPassword.
      return new String( bfOUT.toByteArray());
   }

   public void setPassword( String password)
   {
      StringBuffer sbOUT = new StringBuffer();
      byte []pass = password.getBytes();

      for (int i=0; i<pass.length; i++)
      {
         // Example: byte 0x41 gives 'A'+1 = 'B' then 'A'+4 = 'E', so it is stored as "BE".
         sbOUT.append( (char)('A'+(pass[i] & 0x0F)));
         sbOUT.append( (char)('A'+(pass[i] >> 4)));
      }

      encryptedPassword = sbOUT.toString();
   }

///////////////////////////////////////////////////////////////////////////////

   public boolean equalsTo( DxDatabaseOption arg)
   {
      if (!driver.equals( arg.driver))             return false;
      if (!connection.equals( arg.connection))         return false;
      if (!username.equals( arg.username))          return false;
      // Passwords are compared in their stored encoded form.
      if (!encryptedPassword.equals( arg.encryptedPassword))      return false;
      if (!sql.equals( arg.sql))             return false;
      if (isCrosstab != arg.isCrosstab)                return false;
      if (hasRowLabels != arg.hasRowLabels)              return false;

      return true;
   }

}
