package com.gp.design.designer.dialogs;

import com.gp.client.swing.MxFileFilter;

import java.awt.Component;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class DxFileChooser extends JFileChooser
{
 // must be the file before the selcion
 private boolean mustExist = true;

 // - single instance -
 private static DxFileChooser anInst; 
    
 // suuport loading and saving filters
 public void approveSelection()
  {
   if(approve())
    super.approveSelection();
   else 
    Toolkit.getDefaultToolkit().beep();
  }
 
 protected boolean approve()
  {// special case - all files
   // With the accept-all filter on, only existence is checked, and only when mustExist is set; no
   // extension check or overwrite prompt.
   if(isAcceptAllFileFilterUsed())
    {// must exist?
     if(mustExist && !getSelectedFile().exists())return false;
     else return true;
    }

   // no directory accept   
   if(getFileSelectionMode()==JFileChooser.FILES_ONLY && getSelectedFile().exists() && getSelectedFile().isDirectory())
    return false;  
     
   // get the extension
   String ext = MxFileFilter.getExtension(getSelectedFile());
   
   // no any MxFileFilter selected
   if(!(getFileFilter()instanceof MxFileFilter))
    {// get the next and do the same as for MxFileFilter
     // A non-custom filter is active, so any custom filter among the choices matching the
     // extension allows the file.
     FileFilter filters[] = getChoosableFileFilters();
     
     // search the filer
     if(ext!=null)
      for(int i=0;i<filters.length;i++)
       if(filters[i]instanceof MxFileFilter&&((MxFileFilter)filters[i]).accept(ext))
        return confirmOverwrite();
       
     // no options found
     return false;
    }
  
   // custom filter
   MxFileFilter filter = (MxFileFilter)getFileFilter();

   // some extantion
   if(ext!=null)
    {// check
     if(!filter.accept(ext))  
      return false;
    }
   else// no extention 
    setSelectedFile(new File(getSelectedFile().getAbsolutePath()+"."+filter.getExtension().toLowerCase())); 
   
   // wait for overwrite
   return confirmOverwrite();
  }  
  
 // confirm the operation
 private boolean confirmOverwrite()
  {// overwrite?
   if(!mustExist&&getSelectedFile().exists())
    {int res = JOptionPane.showConfirmDialog(this.getTopLevelAncestor(),"File "+getSelectedFile().getName()+" already exists.\n"+"Are you sure you want to overwrite it?","Please confirm",JOptionPane.YES_NO_OPTION);
     // Only yes overwrites; no or closing the prompt keeps the file.
     return(res==JOptionPane.YES_OPTION); 
    }
        
   // no, approve options
   return true;      
  } 
  
 // set filter as the new filter
 public void setFilters(MxFileFilter filters[])
  {// remove the current filters
   FileFilter fil[] = getChoosableFileFilters();    
   for(int i=0;i<fil.length;i++)
    this.removeChoosableFileFilter(fil[i]);
    
   if(filters!=null)
    for(int i=0;i<filters.length;i++)
     this.addChoosableFileFilter(filters[i]);

   // Accept-all filter is always re-added last, so a custom filter stays first.
   addChoosableFileFilter(getAcceptAllFileFilter());
   
   // select first
   if(filters!=null)setFileFilter(filters[0]);
  }
    
 // set filter for the file
 protected void chooseFilter()
  {// get the selcted file
   File aFile = getSelectedFile();
   // No selection keeps the current filter.
   if(aFile==null)return;
    
   // get availible filters
   FileFilter filters[] = getChoosableFileFilters();
   
   // select the first filter accepting the file
   for(int i=0;i<filters.length;i++)
    if(filters[i].accept(aFile))
     {setFileFilter(filters[i]); return;}
  }
  
 // - selected file -
 public void setSelectedFile(File file){ super.setSelectedFile(file); }

 // default constructor 
 public DxFileChooser()
  {
   this.setAcceptAllFileFilterUsed(false);
  }
 public DxFileChooser(MxFileFilter filters[]){ this(); setFilters(filters);}
     
 // get the file with a single filter
 public File getFile(JFrame parent,String acceptString,MxFileFilter filter)
  { return getFile(parent,acceptString,(filter==null?null:new MxFileFilter[]{filter}),null); }
  
 // get the file
 public File getFile(Component parent,String acceptString,MxFileFilter filters[],File selection)
  {// default selection
   // Without a selection the previous one is reused, so the shared instance remembers the last
   // file.
   if(selection==null)selection = getSelectedFile();
  
   // first, refresh the UI
   SwingUtilities.updateComponentTreeUI(this);
   
   // set the filter
   setFilters(filters);
   
   // set default selcton
   setSelectedFile(selection);
   
   // chooser the filter
   chooseFilter();
        
   // open modal dialog
   return showDialog(parent,acceptString) == JFileChooser.APPROVE_OPTION ? getSelectedFile() : null;
  }  
 
 // get the file to accept
 public File getFileToAccept(Component parent,MxFileFilter filters[],File selection)
  {
   setMustExist(false);
   setAcceptAllFileFilterUsed(true);
   File file = getFile(parent,"Accept",filters,selection);
   // Flags are restored only on a normal return; an exception leaves them changed.
   setMustExist(true);
   setAcceptAllFileFilterUsed(false);
   
   return file;
  }

 // get the file to load 
 public File getFileToLoad(JFrame parent,String acceptString,MxFileFilter filter)
  {
   setAcceptAllFileFilterUsed(true);
   setMustExist(true);
   // finally resets both flags even on failure, but to must-exist false, unlike the constructor
   // default of true.
   try{ return getFile(parent,acceptString,filter); }
   finally { setMustExist(false); setAcceptAllFileFilterUsed(false); }
  }
  
 // get the file to save 
 public File getFileToSave(JFrame parent,String acceptString,MxFileFilter filter)
  {
   setMustExist(false);
   File file = getFile(parent,acceptString,filter);
   setMustExist(true);
   return file;
  }    
  
 // get the file to load 
 public File getFileToLoad(Component parent,MxFileFilter filters[],File selection)
  {
   setAcceptAllFileFilterUsed(true);
   try{return getFile(parent,"Load",filters,selection);} finally { setAcceptAllFileFilterUsed(false); }
  }

 public boolean isMustExist()
  {
   return mustExist;
  }

 public void setMustExist(boolean mustExist)
  {
   this.mustExist = mustExist;
  }
  
 // get default instance for file chooser
 public static DxFileChooser getDefaultInstance()
  {
   // Lazy single instance with no locking; meant to be called from the Swing event thread.
   if(anInst==null)
    anInst = new DxFileChooser();
   return anInst;   
  }

 // ignore failures while updating the UI
 public void updateUI() { try { super.updateUI(); } catch(Exception e){} }
}
