/*
 * Hardy-Weinberg calculator: fourteen text fields hold allele and genotype frequencies and counts.
 * Releasing a key in any field recomputes the allele frequencies p and q from that field alone,
 * then rewrites every other field from them. init builds the grids and gives each field a listener
 * that carries its index, so go knows which input to trust. go parses all fields, derives p, q and
 * the totals, and hands off to setResults. init must run before clear, go or setResults, since jtf
 * is only created there.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public  class Hardy extends java.applet.Applet
{
    private JButton clear = new JButton("Clear");
    
    private static int appletW = 600;
    private static int appletH = 250;
    
    /**
     * Allele frequencies; whenever go sets one, it sets the other as its complement, so the pair
     * sums to 1.
     */
    private float p, q;
    /**
     * Genotype frequencies p squared, q squared and 2pq, recomputed from p and q on every go.
     */
    private float p2, q2, pq2;
    /**
     * total1 is the allele count and total2 the number of individuals, kept at half of total1
     * because each individual carries two alleles.
     */
    private float total1, total2;
    /**
     * Allele counts scale by total1 and genotype counts by total2; they keep their previous values
     * while total1 is zero.
     */
    private float np, nq;
    private float np2, nq2, npq2;
    
    private JTextField[] jtf;
    private static Hardy _instance;

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static Hardy getHardy(){
    	if(_instance == null){
    		_instance = new Hardy();
    	}
		return _instance;
    }
		
    
    // ------ Main methods and init
    
    public void init() {
    	
        setSize(appletW, appletH);
        setLayout(new BorderLayout());
        
        // Indices: 0-2 are the allele frequencies p, q and total; 3-5 the allele counts; 6-9 the
        // genotype frequencies AA, Aa, aa and total; 10-13 the genotype counts. go and setResults
        // depend on this order.
        jtf = new JTextField[14];
        for (int i=0; i<jtf.length; i++)
            jtf[i] = new JTextField(5);
        
        for (int i=0; i<jtf.length; i++)
            jtf[i].addKeyListener(new MyKeyListener(i));
        
        JPanel panel = new JPanel(),
                panel1 = new JPanel(),
                panel2 = new JPanel();
        
        panel.setLayout(new BorderLayout());
        panel.add(new JLabel("Allele Frequencies in Population:"), BorderLayout.NORTH);
        
        final JPanel panel3 = new JPanel();
        // A header row, then a frequency row and a count row, filled left to right.
        panel3.setLayout(new GridLayout(3,4));
        panel3.add(new JLabel());
        panel3.add(new JLabel("A (p) "));
        panel3.add(new JLabel("a (q) "));
        panel3.add(new JLabel("Total"));
        panel3.add(new JLabel("Frequency: "));
        panel3.add(jtf[0]);
        panel3.add(jtf[1]);
        panel3.add(jtf[2]);
        panel3.add(new JLabel("Number: "));
        panel3.add(jtf[3]);
        panel3.add(jtf[4]);
        panel3.add(jtf[5]);
        panel.add(panel3, BorderLayout.CENTER);
        
        panel1.setLayout(new BorderLayout());
        panel1.add(new JLabel("Genotype Frequencies in Population:"), BorderLayout.NORTH);
        
        final JPanel panel4 = new JPanel();
        panel4.setLayout(new GridLayout(3,5));
        panel4.add(new JLabel());
        panel4.add(new JLabel("<html>AA (p<sup>2</sup>) </html>"));
        panel4.add(new JLabel("Aa (2pq) "));
        panel4.add(new JLabel("<html>aa (q<sup>2</sup>) </html>"));
        panel4.add(new JLabel("Total"));
        panel4.add(new JLabel("Frequency: "));
        panel4.add(jtf[6]);
        panel4.add(jtf[7]);
        panel4.add(jtf[8]);
        panel4.add(jtf[9]);
        panel4.add(new JLabel("Number: "));
        panel4.add(jtf[10]);
        panel4.add(jtf[11]);
        panel4.add(jtf[12]);
        panel4.add(jtf[13]);
        panel1.add(panel4,  BorderLayout.CENTER);
        
        panel2.add(clear);
        clear.addActionListener(new java.awt.event.ActionListener() {
        	public void actionPerformed(final java.awt.event.ActionEvent e) {
        		clear();
        	}
        });
        
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
        add(panel1, BorderLayout.SOUTH);
        add(panel2, BorderLayout.CENTER);
        
        final java.awt.Color backgroundColor = new java.awt.Color(255, 250, 240); //Floral White
        final java.awt.Color backgroundColor2 = new java.awt.Color(245, 245, 245); //WhiteSmoke
        
        clear.setBackground(java.awt.Color.white);
        panel.setBackground(backgroundColor);
        panel3.setBackground(backgroundColor);
        panel2.setBackground(backgroundColor2);
        panel1.setBackground(backgroundColor);
        panel4.setBackground(backgroundColor);
        
        // Puts 1 into both frequency totals before first display.
        clear();
    }

    /**
     * Empties every field except the two frequency totals, which show 1. Zeroing total1 and total2
     * keeps setResults from writing counts until a new total is entered.
     */
    public void clear() {
        for (int i=0; i<jtf.length; i++) {
            jtf[i].setText("");
            jtf[2].setText("1");
            jtf[9].setText("1");
        }
        total1 = 0;
        total2 = 0;
        p = 0; 
        q = 0;
    }

    public void go(int i) {

        // Blank fields count as 0. Text that Float cannot parse throws NumberFormatException, so
        // go stops before any field is rewritten.
        float[] fs = new float[jtf.length];

        for (int ii=0; ii<fs.length; ii++) {
            if (jtf[ii].getText().trim().length() > 0)
                fs[ii] = new Float(jtf[ii].getText()).floatValue();
        }
        //-- convert from something to p and q --------------------
        if (i==0) { p = fs[0]; q = 1.f - p; }
        else if (i==1) { q = fs[1]; p = 1.f - q; }
        else if (i==3) { total1 = fs[5]; total2 = total1/2.f;
            // Allele count over the allele total: 60 A of 200 gives p = 0.3. A zero total leaves p
            // and q unchanged.
            if (total1>0) { p = fs[3] / total1; q = 1.f - p; }}
        else if (i==4) { total1 = fs[5]; total2 = total1/2.f;
            if (total1>0) { q = fs[4] / total1; p = 1.f - q; }}
        else if (i==6) { p = (float) Math.sqrt(fs[6]); q = 1.f - p; }
        else if (i==7) { p = (float) (0.5 - 0.5 * Math.sqrt(1.f - 2.f*fs[7]));
            // p solves 2p(1-p) = Aa frequency, taking the root that is at most 0.5. For example,
            // Aa 0.42 gives sqrt(1-0.84) = 0.4, so p = 0.3.
            q = 1.f - p; }
        else if (i==8) { q = (float) Math.sqrt(fs[8]); p = 1.f - q; }
        else if (i==10) { total1 = fs[5]; total2 = total1/2.f;
            // AA count divided by the number of individuals gives p squared: 36 AA with 200
            // alleles (100 individuals) gives p = 0.6.
            if (total1>0) { p = (float) Math.sqrt(fs[10]/total2); q = 1.f - p; }}
        else if (i==11) { total1 = fs[5]; total2 = total1/2.f;
            // The same quadratic as the Aa frequency case, using the Aa count over the number of
            // individuals.
            if (total1>0) { p = (float) (0.5 - 0.5*Math.sqrt(1.f-2.f*fs[11]/total2));
                q = 1.f - p; }}
        else if (i==12) { total1 = fs[5]; total2 = total1/2.f;
            if (total1>0) { q = (float) Math.sqrt(fs[12]/total2); p = 1.f - q; }}
        else if (i==5)  { total1 = fs[5]; total2 = total1/2.f;
            // Editing the allele total reuses whichever allele count is positive; if both are
            // zero, p and q keep their last values.
            if (total1>0) {
                if (fs[3]>0 && fs[4]==0) { p = fs[3]/total1; q = 1.f - p; }
                else if  (fs[4]>0 && fs[3]==0) { q = fs[4]/total1; p = 1.f - q;}
                else if  (fs[3]>0 && fs[4]!=0) { p = fs[3]/total1; q = 1.f - p; }}}
        else if (i==13) { total2 = fs[13]; total1 = total2 * 2.f; fs[5] = total1;
            // Typing the number of individuals also sets fs[5] to twice that number. p is then
            // derived from the AA count first, else the aa count, else the Aa count.
            if (fs[10]>0) {
                if (total2>0) { p = (float)Math.sqrt(fs[10]/total2); q = 1.f - p; }
            } else if (fs[12]>0) {
                // fs[5] already holds twice the typed count, so these match the values set above.
                total1 = fs[5]; total2 = total1/2.f;
                if (total2>0) { q = (float)Math.sqrt(fs[12]/total2); p = 1.f - q; }
            } else if (fs[11]>0) {
                total1 = fs[5]; total2 = total1/2.f;
                if (total1>0) { p = (float) (0.5 - 0.5*Math.sqrt(1.f-2.f*fs[11]/total2));
                    q = 1.f - p; }
            }}

        // Fields 2 and 9 have no branch above, so typing there only redisplays the current p and
        // q.
        p2 = p*p;
        q2 = q*q;
        pq2 = 2.f*p*q;
        if (total1 > 0) {
            np = total1 * p;
            nq = total1 * q;
            np2 = total2 * p2;
            nq2 = total2 * q2;
            npq2 = total2 * pq2;
        }

        setResults(i);

    }

    /**
     * Skips field i so the text being edited is not overwritten; every other field gets rounded
     * values.
     */
    public void setResults(int i) {
        if (i != 0) jtf[0].setText("" + round(p));
        if (i != 1) jtf[1].setText("" + round(q));
        // Frequency totals are always shown as 1, not summed.
        if (i != 2) jtf[2].setText("1");

        // Counts are written as whole numbers, and only once a positive total is known.
        if (total1 > 0) {
            if (i != 3) jtf[3].setText("" + Math.round(np));
            if (i != 4) jtf[4].setText("" + Math.round(nq));
            if (i != 5) jtf[5].setText("" + Math.round(total1));
        }

        if (i != 6) jtf[6].setText("" + round(p2));
        if (i != 7) jtf[7].setText("" + round(pq2));
        if (i != 8) jtf[8].setText("" + round(q2));
        if (i != 9) jtf[9].setText("1");
        if (total2 > 0) {
            if (i != 10) jtf[10].setText("" + Math.round(np2));
            if (i != 11) jtf[11].setText("" + Math.round(npq2));
            if (i != 12) jtf[12].setText("" + Math.round(nq2));
            if (i != 13) jtf[13].setText("" + Math.round(total2));
        }
    }

    /**
     * Rounds to three decimals: 0.12345 becomes 123.45, which rounds to 123, giving 0.123.
     */
    public float round(float x) {
        return (float) (Math.round(x*1000.0) / 1000.0);
    }


    // ------ Various event handlers

    public class MyKeyListener implements KeyListener {
        /**
         * Index of the field this listener watches.
         */
        int i = 0;
        public MyKeyListener(int i) {
            this.i = i;
        }
        public void keyPressed(KeyEvent e) {}
        /**
         * Runs on the release of any key, so each edit recalculates at once.
         */
        public void keyReleased(KeyEvent e) {
            go(i);
        }
        public void keyTyped(KeyEvent e) {}
    }



    // ----- Start main

    public static void main(String[] args) {

        // A new instance, separate from the one getHardy returns.
        Hardy hardy = new Hardy();

        java.awt.Frame frame = new java.awt.Frame();
        
        frame.addWindowListener(new java.awt.event.WindowAdapter(){
        	public void windowClosing(final java.awt.event.WindowEvent event){
        		frame.dispose();
        	}
        });

        frame.setTitle("Hardy-Weinberg Calculator 1.0");
        frame.add(hardy, BorderLayout.CENTER);

        // Must run before sizing and showing, so the fields exist and clear has filled in the
        // totals.
        hardy.init();
        frame.setSize(appletW, appletH);
        // center the frame on the screen
        final java.awt.Dimension screenDimensions = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the frame: on a 1920-wide screen, a 600-wide frame gets x = 660.
        frame.setLocation((screenDimensions.width - frame.getSize().width) / 2, (screenDimensions.height - frame.getSize().height) / 2);
        frame.setVisible(true);
    }
}
