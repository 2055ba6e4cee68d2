/*
 * A modal dialog collects the filter options for the "Anexo II" PPA programs report and then
 * launches that report. The four-argument constructor builds the Swing layout, binds the function
 * keys on the body panel, and stores the access object, PPA id, user and footer text. It then
 * fills the law combo box from PPA_LEI. The two checkboxes clear each other when clicked. OK
 * (button or F6) reads them, builds RptProgramaGovernamental with the chosen law id or an empty
 * string, shows it and disposes the dialog. Cancel (button or F5) only disposes it.
 */
package comum;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgProgramaGovernamentalPpa extends javax.swing.JDialog {
		
	/**
	 * Builds three BorderLayout regions: the white header goes NORTH, the button strip SOUTH, and
	 * the filter body CENTER. The final pack sizes the dialog from their preferred sizes. This
	 * must run before configurarAtalhos and preencherLei, which use pnlCorpo and txtLei.
	 */
	private void initComponents() {
		
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		jPanel4 = new javax.swing.JPanel();
		jButton3 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jSeparator3 = new javax.swing.JSeparator();
		pnlCorpo = new javax.swing.JPanel();
		jSeparator1 = new javax.swing.JSeparator();
		chkAprovado = new javax.swing.JCheckBox();
		txtLei = new javax.swing.JComboBox();
		chkLei = new javax.swing.JCheckBox();

		// Closing from the title bar disposes the dialog just as fechar does, so no report is
		// produced.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Anexo II");

		jPanel1.setBackground(new java.awt.Color(255, 255, 255));
		jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

		jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
		jLabel1.setText("ANEXO II");

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText("Planejamento Orçamentário - PPA");

		jLabel6.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource("/img/impressora_42.png")));

		GroupLayout jPanel1Layout = new GroupLayout(
				jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				GroupLayout.LEADING).add(
				jPanel1Layout.createSequentialGroup().addContainerGap().add(
						jPanel1Layout.createParallelGroup(
								GroupLayout.LEADING).add(jLabel1)
								.add(jLabel2)).addPreferredGap(
						LayoutStyle.RELATED, 49, Short.MAX_VALUE)
						.add(jLabel6).addContainerGap()));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout.createParallelGroup(
						GroupLayout.LEADING).add(
						jPanel1Layout.createSequentialGroup().addContainerGap()
								.add(
										jPanel1Layout
												.createParallelGroup(
														GroupLayout.LEADING)
												.add(
														jPanel1Layout
																.createSequentialGroup()
																.add(jLabel1).addPreferredGap(
																		LayoutStyle.RELATED)
																.add(jLabel2))
												.add(
														GroupLayout.TRAILING,
														jLabel6,
														GroupLayout.DEFAULT_SIZE,
														43, Short.MAX_VALUE))
								.addContainerGap()));

		getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
		jPanel2.setLayout(new java.awt.BorderLayout());

		jPanel4.setBackground(new java.awt.Color(237, 237, 237));
		jPanel4.setOpaque(false);

		jButton3.setFont(new java.awt.Font("Dialog", 0, 11));
		jButton3.setMnemonic('C');
		jButton3.setText("F5 - Cancelar");
		jButton3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton3ActionPerformed(evt);
			}
		});

		jButton2.setFont(new java.awt.Font("Dialog", 0, 11));
		jButton2.setMnemonic('O');
		jButton2.setText("F6 - Ok");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
		jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

		GroupLayout jPanel4Layout = new GroupLayout(
				jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
				GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
								jPanel4Layout.createSequentialGroup().addContainerGap(119, Short.MAX_VALUE).add(
										jButton3).addPreferredGap(
										LayoutStyle.RELATED)
										.add(jButton2).addContainerGap()).add(
						jSeparator3, GroupLayout.DEFAULT_SIZE, 299,
						Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
						GroupLayout.LEADING)
				.add(
						GroupLayout.TRAILING,
						jPanel4Layout.createSequentialGroup().add(jSeparator3,
										GroupLayout.PREFERRED_SIZE, 10,
										GroupLayout.PREFERRED_SIZE)
								.add(3, 3, 3).add(
										jPanel4Layout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(jButton2,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.add(jButton3,
														GroupLayout.PREFERRED_SIZE,
														25,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));

		jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

		getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

		pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

		jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
		jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

		chkAprovado.setBackground(new java.awt.Color(250, 250, 250));
		chkAprovado.setFont(new java.awt.Font("Dialog", 0, 11));
		// Starts checked, so unless the user changes it, ok passes true as the approved flag and
		// an empty law id.
		chkAprovado.setSelected(true);
		chkAprovado.setText("Somente os Aprovados");
		chkAprovado.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkAprovadoActionPerformed(evt);
			}
		});

		txtLei.setBackground(new java.awt.Color(250, 250, 250));
		txtLei.setFont(new java.awt.Font("Dialog", 0, 11));
		txtLei.setName("ID_LEI");

		chkLei.setBackground(new java.awt.Color(250, 250, 250));
		chkLei.setFont(new java.awt.Font("Dialog", 0, 11));
		chkLei.setText("Somente a Lei/Projeto");
		chkLei.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkLeiActionPerformed(evt);
			}
		});

		GroupLayout pnlCorpoLayout = new GroupLayout(
				pnlCorpo);
		pnlCorpo.setLayout(pnlCorpoLayout);
		// Horizontally the separator spans the full width, and the checkboxes and combo are
		// indented by 10 pixels; the combo stretches from 279 pixels upward.
		pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(
				GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1,
				GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE).add(
				pnlCorpoLayout
						.createSequentialGroup()
						.add(10, 10, 10)
						.add(
								pnlCorpoLayout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(chkAprovado).add(chkLei).add(
												txtLei, 0, 279, Short.MAX_VALUE))
						.addContainerGap()));
		pnlCorpoLayout
				.setVerticalGroup(pnlCorpoLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								pnlCorpoLayout
										.createSequentialGroup()
										.add(
												jSeparator1,
												GroupLayout.PREFERRED_SIZE, 11,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.RELATED)
										.add(chkLei)
										.addPreferredGap(
												LayoutStyle.UNRELATED)
										.add(
												txtLei,
												GroupLayout.PREFERRED_SIZE,
												24,
												GroupLayout.PREFERRED_SIZE)
										.add(13, 13, 13).add(chkAprovado)
										.addContainerGap(27, Short.MAX_VALUE)));

		getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

		pack();
	}

	/**
	 * The Cancel button and the F5 shortcut both end in fechar, and the OK button and F6 both end
	 * in ok, so either path behaves the same.
	 */
	private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
		fechar();
	}

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		ok();
	}

	/**
	 * Clicking this box, whether it checks or unchecks it, clears the law box. Together with the
	 * mirror listener below and the initial state, this keeps at most one of the two boxes
	 * checked.
	 */
	private void chkAprovadoActionPerformed(java.awt.event.ActionEvent evt) {
		chkLei.setSelected(false);
	}

	/**
	 * Clicking the law box clears the approved box, so filtering by law and filtering by approval
	 * are never both sent to the report.
	 */
	private void chkLeiActionPerformed(java.awt.event.ActionEvent evt) {
		chkAprovado.setSelected(false);
	}

	private class EventoF3 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}

	private class EventoF4 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
		}
	}

	private class EventoF5 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			fechar();
		}
	}

	private class EventoF6 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			ok();
		}
	}
	private class EventoF12 extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			
		}
    }
	/**
	 * Lets ENTER act like TAB: focus moves to the next component unless the focus owner's class is
	 * exactly JButton. The check compares classes, so a JButton subclass would still pass focus
	 * on.
	 */
	private class EventoENTER extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			Component c = getFocusOwner();
		    if (c.getClass() != JButton.class) {
			c.transferFocus();
		    }
		}
    }
	
	/**
	 * Each action is created once at construction, and configurarAtalhos registers these same
	 * instances in the action map.
	 */
	private EventoF3 evF3 = new EventoF3();
	private EventoF4 evF4 = new EventoF4();
	private EventoF5 evF5 = new EventoF5();
	private EventoF6 evF6 = new EventoF6();
	private EventoF12 evF12 = new EventoF12();
	private EventoENTER evENTER = new EventoENTER();
	
	/**
	 * The bindings use WHEN_IN_FOCUSED_WINDOW on pnlCorpo, so the keys fire wherever focus sits
	 * inside the dialog, not only on the panel. Each key is mapped to a string name in the input
	 * map, and that name to an action in the action map. The two names must match.
	 */
	private void configurarAtalhos() {
		pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
		pnlCorpo.getActionMap().put("F3", evF3);
		pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
		pnlCorpo.getActionMap().put("F4", evF4);
		pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
		pnlCorpo.getActionMap().put("F5", evF5);
		pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
		pnlCorpo.getActionMap().put("F6", evF6);
		pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
		pnlCorpo.getActionMap().put("F12", evF12);
		pnlCorpo.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		pnlCorpo.getActionMap().put("ENTER", evENTER);
    }

	int n_tent = 0;
	/**
	 * Id of the PPA whose laws are listed, concatenated into the PPA_LEI query and passed
	 * unchanged to the report.
	 */
	int ppa = 0;
	String rodape = "";
	String usuario = "";

	/**
	 * Only sets the owner and modality. No components are built here, so a dialog made through
	 * this constructor alone has empty fields.
	 */
	public DlgProgramaGovernamentalPpa(java.awt.Frame parent, boolean modal) {
		super(parent, modal);		
	}
	/**
	 * Maps the two-letter law type to its printed label; any other code yields " - ". Because
	 * equals is called on the argument, a null code throws NullPointerException.
	 */
	public static String getTipoLei(String tipo){
		if (tipo.equals("PI")) return "PPA INICIAL";
		else if (tipo.equals("PA")) return "PPA ALTERAÇÃO";
		else if (tipo.equals("LI")) return "LDO INICIAL";
		else if (tipo.equals("LA")) return "LDO ALTERACAO";
		else return " - ";		
	}
	
	/**
	 * The order matters: components first, then shortcuts that reference pnlCorpo, then the
	 * fields, and last preencherLei. preencherLei reads acesso and ppa, so it must stay after
	 * their assignment. The owner is null and the dialog is modal.
	 */
	public DlgProgramaGovernamentalPpa(Acesso acesso, int ppa, String usuario, String rodape) {
		this(null, true);
		initComponents();
		configurarAtalhos();
		this.acesso = acesso;
		this.ppa = ppa;
		this.rodape = rodape;
		this.usuario = usuario;		
		preencherLei();		
	}
	private void fechar(){
		dispose();
	}
	Acesso acesso;
	// Variables declaration - do not modify
	private javax.swing.JCheckBox chkAprovado;
	private javax.swing.JCheckBox chkLei;
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JPanel pnlCorpo;
	private javax.swing.JComboBox txtLei;

	private void preencherLei() {
		// Restricts rows to the same four codes getTipoLei knows, so every listed label is a real
		// one. Sorting by NUM_LEI descending puts the highest number first, and a JComboBox
		// selects its first added item by default.
		String sql = "SELECT ID_LEI, NUM_LEI, TIPO_LEI "
				+ "\nFROM PPA_LEI "	     
				+ "\nWHERE ID_PPA = "
				+ this.ppa	 
				+ "\nand TIPO_LEI in ('PI', 'PA', 'LI', 'LA') "
				+ "\nORDER BY NUM_LEI desc";
		ResultSet qry = acesso.getQuery(sql);
		// Clearing first means a repeated call replaces the list instead of appending duplicates.
		txtLei.removeAllItems();
		try {
			while (qry.next()) {
				// The shown text joins NUM_LEI and the type label, for example NUM_LEI "12" with
				// TIPO_LEI "PA" gives "12 PPA ALTERAÇÃO". The other argument is ID_LEI formatted
				// by Util.mascarar with the "####/####" mask.
				txtLei.addItem(new CampoValor(qry.getString(2) + " " + getTipoLei(qry.getString(3)), Util.mascarar("####/####", qry.getString(1))));
			}
		} catch (Exception e) {
			// Any exception, including one from reading the result set, is only printed. Items
			// added before the failure stay in the combo, and the dialog still opens.
			System.out.println("Falha ao obter Lei. " + e);
		}
	}
	private void ok(){
		// An empty string means no law filter; it is what the report receives whenever the law box
		// is unchecked.
		String id_lei = "";
		if (chkLei.isSelected()) {
			// With the law box checked but the combo empty, for instance when the PPA has no
			// matching laws, ok returns early and the dialog stays open.
			if (txtLei.getSelectedItem() == null) return;
			id_lei = ((CampoValor)txtLei.getSelectedItem()).getId();
		}
		
		// The approved flag is read directly from its checkbox. Because of the listeners, it is
		// false whenever a law id was taken above.
		RptProgramaGovernamental r = new RptProgramaGovernamental(acesso, ppa, id_lei, chkAprovado.isSelected(), usuario, rodape);
		r.exibirRelatorio();
		// The dialog is disposed only after exibirRelatorio returns, so a report that fails by
		// throwing leaves the dialog open.
		fechar();
	}
}
