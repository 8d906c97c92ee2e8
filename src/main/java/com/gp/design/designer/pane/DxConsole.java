/*
 * Console pane: a PrintWriter feeds an in-memory writer, and the text area shows the writer's
 * buffer only when it is flushed. A flush replaces the whole area text with the buffer, on the
 * event thread. The popup's Clear item empties the buffer and refreshes the area. The button
 * starts the embedded image server, or stops it if it is running, and stays disabled while startup
 * is pending.
 */
package com.gp.design.designer.pane;

import com.gp.design.designer.DxMainFrame;
import com.gp.design.designer.DxPaneInterface;
import com.gp.wcis3D.ExImageServer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class  DxConsole extends JPanel implements DxPaneInterface {
    /**
     * Declared before out because out wraps it during field initialization.
     */
    private final ConsoleWriter writer = new ConsoleWriter(this);
    public final PrintWriter out = new PrintWriter(writer);
    private final JButton button = new JButton("Start server");
    /**
     * Package-visible because ConsoleTextArea shows it on middle and right clicks.
     */
    JPopupMenu popup;
    private JTextArea text =  new ConsoleTextArea(this);
    private JScrollPane s_text;
    public DxConsole(){
        text.setEditable(false);
        setLayout(null);
        popup = new JPopupMenu();
        JMenuItem item = new JMenuItem("Clear");
        popup.add(item);
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                clear();
            }
        });
        text.setBackground(Color.white);
        text.setFont(null);
        s_text = new JScrollPane(text);
        add(s_text);
        // The panel receives mouse events without a listener.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        add(button);
        button.setSize(button.getPreferredSize());
        button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // The server's state at click time decides between stopping and starting.
                if(ExImageServer.isRunning()) stopServer(); else startServer();
            }

            private void startServer(){
                // Clearing first means the console shows only output from this start.
                clear();
                DxConsole.this.button.setEnabled(false);
                try{
                    // The callback re-enables the button once startup finishes; an exception
                    // thrown here is reported and re-enables it as well.
                    ExImageServer.startServer(DxMainFrame.frame, DxMainFrame.options.embeddedServerPort, new Runnable(){
                        public void run(){
                            updateButton();
                        }
                    });
                } catch(Exception ex){
                    DxMainFrame.report(ex);
                    updateButton();
                }
            }

            private void stopServer(){
                try{
                    ExImageServer.stopServer();
                } finally{
                    updateButton();
                }
            }

            private void updateButton(){
                DxConsole.this.button.setEnabled(true);
                // The label follows the server's actual state after the call, replacing the
                // initial "Start server" text.
                DxConsole.this.button.setText(ExImageServer.isRunning() ? "Stop" : "Start");
            }
        });
    }

    public void doLayout(){
        // The button sits 5 px above the bottom edge, and the text fills everything above it
        // except 10 px.
        s_text.setBounds(0, 0, getWidth(), (getHeight() - button.getHeight()) - 10);
        button.setLocation(0, (getHeight() - 5) - button.getHeight());
    }

    public void clear(){
        writer.reset();
    }

    public void onShow(){

    }

    public void onHide(){
    }

    public String getTitle(){
        return "Console";
    }

    /**
     * Writes only append to the buffer; nothing reaches the text area until flush. StringBuffer is
     * synchronized, so any thread may write.
     */
    private static class ConsoleWriter extends Writer implements Runnable{
        private StringBuffer buffer;
        private final DxConsole console;

        public void write(int c){
            buffer.append((char)c);
        }

        private ConsoleWriter(DxConsole console){
            this.console = console;
            buffer = new StringBuffer();
        }

        public void write(char cbuf[], int off, int len){
            for(int i = 0; i < len; i++) buffer.append(cbuf[off + i]);

        }

        public void write(String text){
            buffer.append(text);
        }

        public void reset(){
            // Flushing after emptying the buffer makes the area show no text.
            buffer.setLength(0);
            flush();
        }

        public void run(){
            console.text.setText(buffer.toString());
        }

        public void flush(){
            // Off the event thread the copy is queued, so writes that arrive before it runs also
            // appear.
            if(EventQueue.isDispatchThread()) run(); else SwingUtilities.invokeLater(this);
        }

        /**
         * Closing only flushes; the buffer stays usable for later writes.
         */
        public void close(){
            flush();
        }
    }


}
