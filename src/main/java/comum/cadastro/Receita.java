/*
 * Shows the budget revenue chart of one exercise as a lazily loaded Swing tree and lets the user
 * insert, rename, delete and classify rows of CONTABIL_RECEITA. The constructor builds the
 * widgets, adds one node per level-0 row, and hides two text fields inside the tree. Expanding a
 * node swaps its placeholder child for the rows whose ID_PARENTE is that node's key. Inserir and
 * Alterar both open the inline editor, and salvar chooses INSERT or UPDATE from the insercao flag.
 * Double-clicking deep rows opens a classification dialog whose answers are written back and
 * committed. The static mask strings format codes for display and strip them from typed input.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyLinkLabel;
import componente.EddyTextField;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

import relatorio.RptListaReceita;

public class Receita extends HotkeyPanel {

	/**
	 * Exercise year wrapped in spaces so it can be pasted straight into SQL text; callers trim it
	 * before Util.extrairInteiro when they need the number.
	 */
	private final String wh_exercicio;
    
	private JTree arvPrincipal;
	private JButton btnAlterar;
	private JButton btnCancelar;
	private JButton btnExcluir;
	private JButton btnFechar;
	private JButton btnInserir;
	private JButton btnSalvar;
	private EddyLinkLabel eddyLinkLabel2;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel9;
	private JScrollPane jScrollPane1;
	private JSeparator jSeparator7;
	private JXTitledPanel jXTitledPanel1;
	public EddyLinkLabel labAjuda1;
	private JPanel pnlTopo;
	private final Acesso acesso;
	private final Callback callback;

	/**
	 * Builds the layout: a legend and options column on the west, and the tree with the top
	 * caption and the bottom button bar in the centre. It must run before construirArvore and
	 * iniciarEditorArvore, which use arvPrincipal.
	 */
	private void initComponents() {

		this.jPanel1 = new JPanel();
		this.jXTitledPanel1 = new JXTitledPanel();
		this.eddyLinkLabel2 = new EddyLinkLabel();
		this.jPanel9 = new JPanel();
		this.jLabel11 = new JLabel();
		this.jLabel1 = new JLabel();
		this.jLabel2 = new JLabel();
		this.jLabel3 = new JLabel();
		this.jLabel4 = new JLabel();
		this.jLabel5 = new JLabel();
		this.jLabel6 = new JLabel();
		this.jLabel7 = new JLabel();
		this.jLabel8 = new JLabel();
		this.labAjuda1 = new EddyLinkLabel();
		this.jLabel10 = new JLabel();
		this.jPanel2 = new JPanel();
		this.jScrollPane1 = new JScrollPane();
		this.arvPrincipal = new JTree();
		this.jPanel3 = new JPanel();
		this.btnInserir = new JButton();
		this.btnAlterar = new JButton();
		this.btnExcluir = new JButton();
		this.jPanel4 = new JPanel();
		this.btnFechar = new JButton();
		this.btnSalvar = new JButton();
		this.btnCancelar = new JButton();
		this.pnlTopo = new JPanel();
		this.jLabel9 = new JLabel();
		this.jSeparator7 = new JSeparator();

		setLayout(new BorderLayout());

		this.jPanel1.setOpaque(false);
		this.jPanel1.setPreferredSize(new Dimension(161, 150));
		this.jPanel1.setLayout(new BorderLayout());

		this.jXTitledPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
		this.jXTitledPanel1.setTitle("Opções");
		// The title is painted with a dark-to-light green gradient.
		this.jXTitledPanel1.setTitlePainter(new MattePainter(new GradientPaint(0, 0, new Color(0, 102, 0), 1, 0, new Color(51, 255, 51)), true));

		this.eddyLinkLabel2.setText("F6 - Imprimir");
		this.eddyLinkLabel2.setFont(new Font("Dialog", 0, 11));
		// The "F6 - Imprimir" link opens the revenue list report through exibirListaReceita.
		this.eddyLinkLabel2.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				eddyLinkLabel2MouseClicked(evt);
			}
		});

		this.jPanel9.setBackground(new Color(230, 225, 216));

		this.jLabel11.setFont(new Font("Arial", 1, 11));
		this.jLabel11.setText(" Legenda");

		GroupLayout jPanel9Layout = new GroupLayout(this.jPanel9);
		this.jPanel9.setLayout(jPanel9Layout);
		jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel9Layout.createSequentialGroup()
								.add(this.jLabel11, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(102, Short.MAX_VALUE)));
		jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(GroupLayout.LEADING)
				.add(this.jLabel11, GroupLayout.DEFAULT_SIZE, 25, Short.MAX_VALUE));

		this.jLabel1.setFont(new Font("Dialog", 0, 11));
		// Each legend icon is loaded from /img on the classpath; the constructor later renames
		// these labels for the newer numbering scheme.
		this.jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/leg_0.png")));
		this.jLabel1.setText("Categoria");
		this.jLabel1.setAutoscrolls(true);

		this.jLabel2.setFont(new Font("Dialog", 0, 11));
		this.jLabel2.setIcon(new ImageIcon(getClass().getResource("/img/leg_1.png")));
		this.jLabel2.setText("Sub-Categoria");
		this.jLabel2.setAutoscrolls(true);

		this.jLabel3.setFont(new Font("Dialog", 0, 11));
		this.jLabel3.setIcon(new ImageIcon(getClass().getResource("/img/leg_2.png")));
		this.jLabel3.setText("Fonte");
		this.jLabel3.setAutoscrolls(true);

		this.jLabel4.setFont(new Font("Dialog", 0, 11));
		this.jLabel4.setIcon(new ImageIcon(getClass().getResource("/img/leg_3.png")));
		this.jLabel4.setText("Rubrica");
		this.jLabel4.setAutoscrolls(true);

		this.jLabel5.setFont(new Font("Dialog", 0, 11));
		this.jLabel5.setIcon(new ImageIcon(getClass().getResource("/img/leg_4.png")));
		this.jLabel5.setText("Alínea");
		this.jLabel5.setAutoscrolls(true);

		this.jLabel6.setFont(new Font("Dialog", 0, 11));
		this.jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/leg_5.png")));
		this.jLabel6.setText("Sub-Alínea");
		this.jLabel6.setAutoscrolls(true);

		this.jLabel7.setFont(new Font("Dialog", 0, 11));
		this.jLabel7.setIcon(new ImageIcon(getClass().getResource("/img/leg_9.png")));
		this.jLabel7.setText("Desdobramento");
		this.jLabel7.setAutoscrolls(true);

		// Holds only a degree sign; it sits below the help link in the legend column.
		this.jLabel8.setText("°");

		this.labAjuda1.setBackground(new Color(255, 255, 255));
		this.labAjuda1.setIcon(new ImageIcon(getClass().getResource("/img/ajuda_16.png")));
		this.labAjuda1.setText("Ajuda");
		this.labAjuda1.setFont(new Font("Dialog", 0, 11));
		this.labAjuda1.setName("");
		this.labAjuda1.setOpaque(false);
		// The help link opens this screen's help page through Util.abrirURL.
		this.labAjuda1.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				labAjuda1MouseClicked(evt);
			}
		});

		this.jLabel10.setFont(new Font("Dialog", 0, 11));
		this.jLabel10.setIcon(new ImageIcon(getClass().getResource("/img/leg_6.png")));
		this.jLabel10.setText("Desdobramento");
		this.jLabel10.setAutoscrolls(true);

		GroupLayout jXTitledPanel1Layout = new GroupLayout(this.jXTitledPanel1.getContentContainer());
		this.jXTitledPanel1.getContentContainer().setLayout(jXTitledPanel1Layout);
		jXTitledPanel1Layout.setHorizontalGroup(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, this.jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(jXTitledPanel1Layout.createSequentialGroup().addContainerGap()
								.add(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
										.add(jXTitledPanel1Layout.createSequentialGroup()
												.add(this.eddyLinkLabel2, GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE).add(10, 10, 10))
										.add(jXTitledPanel1Layout.createSequentialGroup()
												.add(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
														.add(this.jLabel7).add(this.jLabel6).add(this.jLabel5)
														.add(this.jLabel4).add(this.jLabel3).add(this.jLabel2)
														.add(this.jLabel1)
														.add(this.labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.add(this.jLabel8, GroupLayout.PREFERRED_SIZE, 61,
																GroupLayout.PREFERRED_SIZE))
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.add(jXTitledPanel1Layout.createSequentialGroup()
												.add(this.jLabel10).add(0, 0, Short.MAX_VALUE)))));
		jXTitledPanel1Layout.setVerticalGroup(jXTitledPanel1Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jXTitledPanel1Layout.createSequentialGroup()
								.addContainerGap()
								.add(this.eddyLinkLabel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jLabel1).add(8, 8, 8).add(this.jLabel2)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jLabel3)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jLabel4)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jLabel5)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jLabel6)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jLabel10)
								.addPreferredGap(LayoutStyle.RELATED).add(this.jLabel7).add(76, 76, 76)
								.add(this.labAjuda1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.add(18, 18, 18).add(this.jLabel8).addContainerGap(192, Short.MAX_VALUE)));

		this.jPanel1.add(this.jXTitledPanel1, BorderLayout.NORTH);

		add(this.jPanel1, BorderLayout.WEST);

		this.jPanel2.setBackground(new Color(255, 255, 255));
		this.jPanel2.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 3));
		this.jPanel2.setLayout(new BorderLayout());

		this.jScrollPane1.setBorder(null);

		this.arvPrincipal.setBorder(BorderFactory.createLineBorder(new Color(255, 255, 255), 8));
		// Clicks on the tree close an open editor and open the classification dialog on a
		// double-click at certain depths; see arvPrincipalMouseClicked.
		this.arvPrincipal.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				arvPrincipalMouseClicked(evt);
			}
		});
		// Expansion drives lazy loading: each expanded node has its children fetched from the
		// database again, and collapsing does nothing.
		this.arvPrincipal.addTreeExpansionListener(new TreeExpansionListener() {

			public void treeCollapsed(TreeExpansionEvent evt) {
			}

			public void treeExpanded(TreeExpansionEvent evt) {
				arvPrincipalTreeExpanded(evt);
			}
		});
		// Keeps selecao in step with the last selection event; inserir reads the node from
		// selecao, not from getSelectionPath.
		this.arvPrincipal.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent evt) {
				arvPrincipalValueChanged(evt);
			}
		});
		this.jScrollPane1.setViewportView(this.arvPrincipal);

		this.jPanel2.add(this.jScrollPane1, BorderLayout.CENTER);

		this.jPanel3.setBackground(new Color(255, 255, 255));
		this.jPanel3.setPreferredSize(new Dimension(100, 50));
		// A double-click on the empty part of the button bar also opens the classification dialog,
		// with the flag false, for the current selection.
		this.jPanel3.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				jPanel3MouseClicked(evt);
			}
		});

		this.btnInserir.setBackground(new Color(204, 204, 204));
		this.btnInserir.setFont(new Font("Dialog", 0, 11));
		this.btnInserir.setMnemonic('I');
		this.btnInserir.setText("F3 - Inserir");
		this.btnInserir.setMaximumSize(new Dimension(90, 25));
		this.btnInserir.setMinimumSize(new Dimension(90, 25));
		this.btnInserir.setPreferredSize(new Dimension(110, 25));
		this.btnInserir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnInserirActionPerformed(evt);
			}
		});

		this.btnAlterar.setBackground(new Color(204, 204, 204));
		this.btnAlterar.setFont(new Font("Dialog", 0, 11));
		this.btnAlterar.setMnemonic('A');
		this.btnAlterar.setText("F4 - Alterar");
		this.btnAlterar.setMaximumSize(new Dimension(90, 25));
		this.btnAlterar.setMinimumSize(new Dimension(90, 25));
		this.btnAlterar.setPreferredSize(new Dimension(110, 25));
		this.btnAlterar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnAlterarActionPerformed(evt);
			}
		});

		this.btnExcluir.setBackground(new Color(204, 204, 204));
		this.btnExcluir.setFont(new Font("Dialog", 0, 11));
		this.btnExcluir.setMnemonic('E');
		this.btnExcluir.setText("F5 - Excluir");
		this.btnExcluir.setMaximumSize(new Dimension(90, 25));
		this.btnExcluir.setMinimumSize(new Dimension(90, 25));
		this.btnExcluir.setPreferredSize(new Dimension(110, 25));
		this.btnExcluir.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnExcluirActionPerformed(evt);
			}
		});

		this.jPanel4.setBackground(new Color(255, 255, 255));

		this.btnFechar.setBackground(new Color(204, 204, 204));
		this.btnFechar.setFont(new Font("Dialog", 0, 11));
		this.btnFechar.setMnemonic('F');
		this.btnFechar.setText("F12 - Fechar");
		this.btnFechar.setMaximumSize(new Dimension(90, 25));
		this.btnFechar.setMinimumSize(new Dimension(90, 25));
		this.btnFechar.setPreferredSize(new Dimension(110, 25));
		this.btnFechar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnFecharActionPerformed(evt);
			}
		});

		GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
		this.jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel4Layout.createSequentialGroup().addContainerGap()
						.add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(75, Short.MAX_VALUE)));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel4Layout.createSequentialGroup()
						.add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(14, Short.MAX_VALUE)));

		this.btnSalvar.setBackground(new Color(204, 204, 204));
		this.btnSalvar.setFont(new Font("Dialog", 0, 11));
		this.btnSalvar.setMnemonic('m');
		this.btnSalvar.setText("F7 - Salvar");
		// Salvar and Cancelar start disabled and are only enabled by exibirEditor while an insert
		// or edit is in progress.
		this.btnSalvar.setEnabled(false);
		this.btnSalvar.setMaximumSize(new Dimension(90, 25));
		this.btnSalvar.setMinimumSize(new Dimension(90, 25));
		this.btnSalvar.setPreferredSize(new Dimension(110, 25));
		this.btnSalvar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnSalvarActionPerformed(evt);
			}
		});

		this.btnCancelar.setBackground(new Color(204, 204, 204));
		this.btnCancelar.setFont(new Font("Dialog", 0, 11));
		this.btnCancelar.setMnemonic('m');
		this.btnCancelar.setText("F8 - Cancelar");
		this.btnCancelar.setEnabled(false);
		this.btnCancelar.setMaximumSize(new Dimension(90, 25));
		this.btnCancelar.setMinimumSize(new Dimension(90, 25));
		this.btnCancelar.setPreferredSize(new Dimension(110, 25));
		this.btnCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		GroupLayout jPanel3Layout = new GroupLayout(this.jPanel3);
		this.jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup().addContainerGap()
						.add(this.btnInserir, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnAlterar, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnExcluir, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnSalvar, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(this.jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
				.add(jPanel3Layout.createSequentialGroup().addContainerGap()
						.add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
								.add(jPanel3Layout.createSequentialGroup()
										.add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
												.add(this.btnInserir, GroupLayout.PREFERRED_SIZE, 25,
														GroupLayout.PREFERRED_SIZE)
												.add(this.btnAlterar, GroupLayout.PREFERRED_SIZE, 25,
														GroupLayout.PREFERRED_SIZE)
												.add(this.btnExcluir, GroupLayout.PREFERRED_SIZE, 25,
														GroupLayout.PREFERRED_SIZE)
												.add(this.btnSalvar, GroupLayout.PREFERRED_SIZE, 25,
														GroupLayout.PREFERRED_SIZE)
												.add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25,
														GroupLayout.PREFERRED_SIZE))
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.add(jPanel3Layout.createSequentialGroup().add(0, 0, Short.MAX_VALUE).add(this.jPanel4,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))));

		this.jPanel2.add(this.jPanel3, BorderLayout.SOUTH);

		this.pnlTopo.setBackground(new Color(255, 255, 255));
		this.pnlTopo.setPreferredSize(new Dimension(100, 23));

		this.jLabel9.setFont(new Font("Dialog", 1, 11));
		this.jLabel9.setText("Dados das Receitas Orçamentárias");

		this.jSeparator7.setBackground(new Color(238, 238, 238));
		this.jSeparator7.setForeground(new Color(0, 102, 0));

		GroupLayout pnlTopoLayout = new GroupLayout(this.pnlTopo);
		this.pnlTopo.setLayout(pnlTopoLayout);
		pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(this.jSeparator7, GroupLayout.DEFAULT_SIZE, 674, Short.MAX_VALUE).add(
						pnlTopoLayout.createSequentialGroup().add(this.jLabel9).addContainerGap(483, Short.MAX_VALUE)));
		pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				pnlTopoLayout.createSequentialGroup().add(this.jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED).add(this.jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));

		this.jPanel2.add(this.pnlTopo, BorderLayout.NORTH);

		add(this.jPanel2, BorderLayout.CENTER);
	}

	/**
	 * Opens the printed list of revenues for the current exercise.
	 */
	private void eddyLinkLabel2MouseClicked(MouseEvent evt) {
		this.exibirListaReceita();
	}

	/**
	 * The path reported by the event becomes the node that inserir will add under.
	 */
	private void arvPrincipalValueChanged(TreeSelectionEvent evt) {
		this.selecao = evt.getPath();
	}

	/**
	 * Reloads the children of the node that has just been expanded.
	 */
	private void arvPrincipalTreeExpanded(TreeExpansionEvent evt) {
		this.expandirNo(evt.getPath());
	}

	private void btnCancelarActionPerformed(ActionEvent evt) {
		this.cancelar();
	}

	private void btnSalvarActionPerformed(ActionEvent evt) {
		this.salvar();
	}

	/**
	 * Any click on the tree closes the editor first, which drops an unsaved new node. A
	 * double-click then picks the dialog flag by depth, where depth is path count minus one. For
	 * example, a node at depth 6 (path count 7) opens it with false. The deepest level opens it
	 * with true: depth 7 when the exercise is before 2018, depth 8 from 2018 on.
	 */
	private void arvPrincipalMouseClicked(MouseEvent evt) {
		if (this.exibindo_editor) {
			this.esconderEditor();
		}
		if (this.arvPrincipal.getSelectionPath() != null) {
			if (this.arvPrincipal.getSelectionPath().getPathCount() - 1 == 6 && evt.getClickCount() == 2) {
				this.setAtivo(false);
			} else if (this.arvPrincipal.getSelectionPath().getPathCount() - 1 == 7
					&& evt.getClickCount() == 2
					&& Util.extrairInteiro(this.wh_exercicio.trim()) < 2018) {
				this.setAtivo(true);
			} else if (this.arvPrincipal.getSelectionPath().getPathCount() - 1 == 8
					&& evt.getClickCount() == 2
					&& Util.extrairInteiro(this.wh_exercicio.trim()) > 2017) {
				this.setAtivo(true);
			}
		}
	}

	private void btnExcluirActionPerformed(ActionEvent evt) {
		this.remover();
	}

	private void btnAlterarActionPerformed(ActionEvent evt) {
		this.alterar();
	}

	private void btnInserirActionPerformed(ActionEvent evt) {
		this.inserir();
	}

	private void btnFecharActionPerformed(ActionEvent evt) {
		this.fechar();
	}

	/**
	 * Opens the screen's help page in the browser.
	 */
	private void labAjuda1MouseClicked(MouseEvent evt) {
		Util.abrirURL("http://ajuda.sistema.example/helpwiki/index.php/Comum/Cadastro de Receitas Orçamentárias");
	}

	/**
	 * A double-click on the button bar acts like a double-click on a depth-6 row, but on whatever
	 * is currently selected.
	 */
	private void jPanel3MouseClicked(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			this.setAtivo(false);
		}
	}

	/**
	 * Display and input pattern for ID_RECEITA. It is static, so the constructor's reassignment
	 * for exercises from 2018 on is shared by every instance and by anything else that reads
	 * Receita.mascara.
	 */
	public static String mascara = "0000.00.00.000";
	/**
	 * Mask for the code passed on to the classification dialog.
	 */
	public static String mascaraSiope = "00.00.00.00.00";
	/**
	 * Last path reported by the selection listener; it is null until the first selection.
	 */
	private javax.swing.tree.TreePath selecao;
	/**
	 * Set while inserir adds a node, so that the expansion it triggers does not reload the
	 * children from the database and erase the unsaved node.
	 */
	private boolean mudando_estrutura = false;

	/**
	 * One renderer shared by every tree on this screen; construirArvore installs it.
	 */
	public static final RenderizarReceita renderizar = new RenderizarReceita();
	
	/**
	 * Inline editor for the masked ID_RECEITA; it is a child of the tree and is positioned by hand
	 * over the selected row.
	 */
	private EddyTextField editor_id;
	/**
	 * Inline editor for NOME, placed to the right of editor_id.
	 */
	private EddyTextField editor_nome;
	
	/// <editor-fold defaultstate="collapsed" desc="CONSTRUTORES">
    
	public Receita(Callback callback, Acesso acessoSistema, boolean administrador, int exercicio) {
		// Exercises before 2013 are clamped to 2013, so an input of 2010 queries " 2013 ". Any
		// other year is kept, for example " 2019 ".
		this.callback = callback;
		this.acesso = acessoSistema;
		if (exercicio < 2013) {
			this.wh_exercicio = "  2013 ";
		} else {
			this.wh_exercicio = " " + exercicio + " ";
		}
		// From 2018 on, codes use the longer eight-group mask.
		if (exercicio >= 2018) {
			mascara = "0.0.0.0.00.0.0.000";
			mascaraSiope = "00.00.00.00.00";
		}
		// Order matters: the widgets must exist before the tree is filled, and the hidden editors
		// are added to the tree last.
		this.initComponents();
		this.construirArvore();
		this.iniciarEditorArvore();
		// Non-administrators lose every editing button and keep only printing, help and closing.
		if (!administrador) {
			this.btnInserir.setVisible(false);
			this.btnAlterar.setVisible(false);
			this.btnSalvar.setVisible(false);
			this.btnCancelar.setVisible(false);
			this.btnExcluir.setVisible(false);
		}
		// From 2018 on, the legend uses the newer level names and shows all eight levels. Before
		// that, jLabel7 is hidden, leaving seven entries, which matches the depth limits in
		// inserir.
		if (exercicio >= 2018) {
			jLabel1.setText("Classificação Econômica");
			jLabel2.setText("Origem");
			jLabel3.setText("Espécie");
			jLabel4.setText("Desdobramento 1");
			jLabel5.setText("Desdobramento 2");
			jLabel6.setText("Desdobramento 3");
			jLabel10.setText("Tipo");
		} else {
			jLabel7.setVisible(false);
		}
	}
    
	/// </editor-fold>
	
	/// <editor-fold defaultstate="collapsed" desc="EXIBIR LISTA RECEITA">

	private void exibirListaReceita() {
		// The padded exercise is trimmed before it is parsed into the year passed to the report.
		int exercicio = Util.extrairInteiro(this.wh_exercicio.trim());
		RptListaReceita rpt = new RptListaReceita(this.acesso, true, exercicio);
		rpt.exibirRelatorio();
	}

    /// </editor-fold>

	/*
	 * Armazena informações de exibição e id.
	 */
	private class DadosNo {

		/**
		 * ID_REGRECEITA of the row; it is used as the parent id when children are loaded and as
		 * the key in UPDATE and DELETE.
		 */
		private final String chave;
		/**
		 * Text shown for the node: the masked ID_RECEITA, " - ", then NOME.
		 */
		private final String mostrar;

		public DadosNo(String chave, String mostrar) {
			this.chave = chave;
			this.mostrar = mostrar;
		}

		/**
		 * DefaultMutableTreeNode.toString returns its user object's toString, so this text is what
		 * the node shows.
		 */
		@Override
		public String toString() {
			return mostrar;
		}

		public String getChave() {
			return chave;
		}
	}

    /// <editor-fold defaultstate="collapsed" desc="CONSTRUCAO DA ARVORE">

	private void construirRaiz(DefaultMutableTreeNode no, String id, int nivel) throws SQLException {
		// Reads the single row whose key is id at the given level. qry.next() is not checked, so
		// the row is expected to exist.
		String sql
			= "select ID_REGRECEITA, ID_RECEITA, NOME " + "\n" + "from CONTABIL_RECEITA " + "\n"
			+ "where ID_EXERCICIO = " + this.wh_exercicio + " and NIVEL = " + nivel + "\n"
			+ "and ID_REGRECEITA = " + id + " ORDER BY ID_RECEITA";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		qry.next();
		DefaultMutableTreeNode no_raiz = new DefaultMutableTreeNode(new DadosNo(qry.getString(1), Util.mascarar(mascara, qry.getString(2)) + " - " + qry.getString(3)));
		no.add(no_raiz);
		// An empty placeholder child makes the node expandable before its real children are
		// loaded.
		no_raiz.add(new DefaultMutableTreeNode(""));
	}

	/**
	 * Replaces every child of the node with the rows one level down whose ID_PARENTE is id, each
	 * with its own placeholder. It then reloads the node so the tree sees the change.
	 */
	private void construirSubArvore(DefaultMutableTreeNode no, String id, int nivel) throws SQLException {
		no.removeAllChildren();
		DefaultTreeModel m = (DefaultTreeModel) this.arvPrincipal.getModel();
		String sql
			= "SELECT ID_REGRECEITA, ID_RECEITA, NOME " + "\n" + "FROM CONTABIL_RECEITA " + "\n"
			+ "WHERE  ID_EXERCICIO = " + this.wh_exercicio + "\n"
			+ "and NIVEL = " + nivel + " AND ID_PARENTE = " + id + " ORDER BY ID_RECEITA";
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		while (qry.next()) {
			DefaultMutableTreeNode no_raiz = new DefaultMutableTreeNode(new DadosNo(qry.getString(1), Util.mascarar(mascara, qry.getString(2)) + " - " + qry.getString(3)));
			no.add(no_raiz);
			no_raiz.add(new DefaultMutableTreeNode(""));
		}
		m.reload(no);
	}

	/**
	 * Turns the tree depth into the NIVEL of the children. For example, expanding a top-level node
	 * with path count 2 queries NIVEL 1 with ID_PARENTE set to that node's key.
	 */
	private void expandirNo(javax.swing.tree.TreePath path) {
		if (path == null || path.getPathCount() == 1) // nenhum no ou apenas a raiz
		{
			return;
		}
		if (mudando_estrutura) {
			return; // Nao mexa com esse NO!
		}

		Object obj = path.getLastPathComponent();
		DefaultMutableTreeNode no = (DefaultMutableTreeNode) obj;
		DadosNo dados = (DadosNo) no.getUserObject();
		try {
			this.construirSubArvore(no, dados.getChave(), path.getPathCount() - 1);
		} catch (SQLException e) {
			Util.erro("Falha ao criar sub-arvore", e.getMessage());
		}
	}

	/**
	 * Builds a fresh model: a fixed root plus one node per NIVEL 0 row of the exercise, ordered by
	 * ID_RECEITA. If any row fails, the error is shown and the tree keeps the nodes added up to
	 * that point.
	 */
	private void construirArvore() {
		this.arvPrincipal.setCellRenderer(renderizar);

		String sql
			= "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA \n" + "WHERE ID_EXERCICIO = " + this.wh_exercicio + " and NIVEL = 0"
			+ "\nORDER BY ID_RECEITA";
		Vector matriz = this.acesso.getMatrizPura(sql);

		DefaultMutableTreeNode raiz = new DefaultMutableTreeNode("Receitas orcamentárias");
		try {
			for (int i = 0; i < matriz.size(); i++) {
				this.construirRaiz(raiz, ((Object[]) matriz.get(i))[0].toString(), 0);
			}
		} catch (Exception e) {
			Util.erro("Falha ao construir arvore.", e.getMessage());
		}
		DefaultTreeModel modelo = new DefaultTreeModel(raiz);
		this.arvPrincipal.setModel(modelo);
	}

    ///  </editor-fold>

	///  <editor-fold defaultstate="collapsed" desc="METODOS">

	private void fechar() {

		// The panel detaches itself from its container before the callback runs, so the callback
		// sees it already gone.
		this.getParent().remove(this);
		if (this.callback != null) {
			this.callback.acao();
		}

	}

    /**
     * Keyboard counterpart of the "F3 - Inserir" button.
     */
    public void eventoF3() {
        this.inserir();
    }
	
    /**
     * Keyboard counterpart of the "F4 - Alterar" button.
     */
    public void eventoF4() {
        this.alterar();
    }
	
    /**
     * Keyboard counterpart of the "F5 - Excluir" button.
     */
    public void eventoF5() {
        this.remover();
    }
	
    /**
     * Keyboard counterpart of the "F7 - Salvar" button.
     */
    public void eventoF7() {
        this.salvar();
    }
	
	/**
	 * Keyboard counterpart of the "F8 - Cancelar" button.
	 */
	public void eventoF8() {
		this.cancelar();
	}

	/**
	 * Keyboard counterpart of the "F12 - Fechar" button.
	 */
	public void eventoF12() {
		this.fechar();
	}
	
	/**
	 * True while the inline editor is visible; a tree click then hides it.
	 */
	private boolean exibindo_editor = false;
	/**
	 * Chooses INSERT or UPDATE in salvar and how validarID_Receita finds the level.
	 */
	private boolean insercao = false;
	/**
	 * ID_REGRECEITA of the row being edited, set by alterar.
	 */
	private String chave_selecao = null;
	/**
	 * Unsaved node added by inserir; esconderEditor removes it unless salvar cleared it first.
	 */
	private DefaultMutableTreeNode novo_no;
	/**
	 * NIVEL for the row being inserted, computed from the new node's depth.
	 */
	private int nivel;
	/**
	 * Parent key for the row being inserted: "0" for top-level rows, otherwise the selected node's
	 * key.
	 */
	private String id_parente;
	
	/**
	 * Both fields are added to the tree hidden and stay there; exibirEditor only resizes, moves
	 * and shows them.
	 */
	private void iniciarEditorArvore() {
		this.editor_id = new EddyTextField(18);
		this.editor_nome = new EddyTextField(150);
		this.editor_id.setVisible(false);
		this.editor_nome.setVisible(false);
		this.arvPrincipal.add(this.editor_id);
		this.arvPrincipal.add(this.editor_nome);
	}
	
	/**
	 * Lays the two fields over the first selected row. The id field takes the first 110 px; the
	 * name field starts after it with the rest of the row's width, but never less than 400. For a
	 * row 300 px wide, the name field would get 190 px and is widened to 400. A row must be
	 * selected.
	 */
	private void exibirEditor() {
		Rectangle rec = this.arvPrincipal.getRowBounds(
			this.arvPrincipal.getSelectionRows()[0]);
		int old_width = rec.width;
		rec.width = 110;
		this.editor_id.setSize(rec.getSize());
		this.editor_id.setLocation(rec.getLocation());
		this.editor_id.setVisible(true);
		this.editor_id.requestFocus();
		// Editor nome
		rec.x += rec.width;
		rec.width = old_width - 110;
		if (rec.width < 400) {
			rec.width = 400;
		}
		this.editor_nome.setSize(rec.getSize());
		this.editor_nome.setLocation(rec.getLocation());
		this.editor_nome.setVisible(true);
		this.exibindo_editor = true;
		
		this.btnAlterar.setEnabled(false);
		this.btnExcluir.setEnabled(false);
		this.btnSalvar.setEnabled(true);
		this.btnCancelar.setEnabled(true);
		
		this.editor_id.requestFocus();
	}
	
	/**
	 * Restores the buttons and clears and hides the editors. During an insert, it also removes the
	 * unsaved node from its parent and reloads that parent.
	 */
	private void esconderEditor() {
		this.btnInserir.setEnabled(true);
		this.btnAlterar.setEnabled(true);
		this.btnExcluir.setEnabled(true);
		
		this.editor_id.setVisible(false);
		this.editor_nome.setVisible(false);
		this.editor_id.setText("");
		this.editor_nome.setText("");
		this.exibindo_editor = false;
		this.btnSalvar.setEnabled(false);
		this.btnCancelar.setEnabled(false);
		if (this.insercao && this.novo_no != null) { // Inserção sendo feita
			this.arvPrincipal.getSelectionPath();
			DefaultMutableTreeNode no = (DefaultMutableTreeNode) this.novo_no.getParent();
			this.novo_no.removeFromParent();
			this.novo_no = null;
			this.atualizarArvore(no);
		}
	}
	
	/**
	 * The stored code is masked before it is shown, so the user edits it in the same dotted form
	 * the tree displays.
	 */
	private void inserirDadosEditor(String id, String nome) {
		this.editor_id.setText(Util.mascarar(mascara, id));
		this.editor_nome.setText(nome);
	}
	
	/**
	 * Requires exactly one selected node below the root. It loads that row's code and name by key
	 * and opens the editor in edit mode. If reading the row fails, only a console message is
	 * printed and the editor stays closed.
	 */
	private void alterar() {
		if (this.arvPrincipal.getSelectionCount() > 1) {
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else if (this.arvPrincipal.getSelectionCount() == 0) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else {
			DefaultMutableTreeNode sel = (DefaultMutableTreeNode) this.arvPrincipal.getSelectionPath().getLastPathComponent();
			if (sel.getLevel() == 0) {
				JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			} else {
				this.chave_selecao = ((DadosNo) sel.getUserObject()).getChave();
				String sql
					= "SELECT ID_RECEITA, NOME FROM CONTABIL_RECEITA WHERE "
					+ "ID_REGRECEITA = " + this.chave_selecao;
				System.out.println("SQL para buscar item: " + sql);
				EddyDataSource.Query qry = this.acesso.newQuery(sql);
				try {
					qry.next();
					this.inserirDadosEditor(qry.getString(1), qry.getString(2));
					this.insercao = false;
					this.exibirEditor();
				} catch (Exception e) {
					System.out.println("Falha ao extrair valores da arvore. " + e);
				}
			}
		}
	}
	
	/**
	 * Reads a row's NIVEL by key; a missing row or a null level gives 0.
	 */
	private int getNivelReceita(int id_regreceita) {
		int nivel = 0;
		String sql
			= "select cr.nivel\n"
			+ "from contabil_receita cr\n"
			+ "where cr.id_regreceita = " + id_regreceita;
		Vector matriz = this.acesso.getMatrizPura(sql);
		if(matriz.size() > 0 && ((Object[]) matriz.get(0))[0] != null) {
			nivel = Integer.valueOf(((Object[]) matriz.get(0))[0].toString());
		}
		return nivel;
	}
	
	/**
	 * Rejects a code that already exists at the same level in the same exercise. Commas typed by
	 * the user are turned into dots before the mask is stripped. When editing, the row's own key
	 * is excluded, so keeping the same code is allowed. When inserting, the level comes from the
	 * stored nivel.
	 */
	private boolean validarID_Receita() {
		boolean out = true;
		int nivel_rec = 0;
		String id_receita;
		int id_regreceita = 0;
		
		id_receita = Util.desmascarar(mascara, this.editor_id.getText().replaceAll(",", "."));
		if (!this.insercao) {
			id_regreceita = Integer.valueOf(this.chave_selecao);
		}
	
		if (!this.insercao) {
			nivel_rec = this.getNivelReceita(id_regreceita);
		} else {
			nivel_rec = this.nivel;
		}
		
		String sql
			= "select cr.id_regreceita, cr.id_receita\n"
			+ "from contabil_receita cr\n"
			+ "where cr.id_receita = " + Util.quotarStr(id_receita) + "\n"
			+ "and cr.id_exercicio = " + this.wh_exercicio + "\n"
			+ "and cr.nivel = " + nivel_rec + "\n";
		if (id_regreceita > 0) {
			sql += "and cr.id_regreceita <> " + id_regreceita;
		}
		
		Vector matriz = this.acesso.getMatrizPura(sql);
		
		if (matriz.size() > 0) {
			Util.mensagemAlerta("ID da Receita informado para esse nível já existe. Por favor verifique.");
			out = false;
		}
		
		return out;
	}
	
	/**
	 * Validates, then writes the editor content. It inserts a new row when insercao is set and
	 * otherwise updates the selected row. Afterwards the selection moves to the parent of the
	 * edited path. Any exception, including an unparsable key, is shown as a save error.
	 */
	private void salvar() {
		try {
			if(!this.validarID_Receita()) {
				return;
			}
			if (this.editor_nome.getText().length() > 150) {
				Util.mensagemAlerta("O tamanho do nome é maior que 150 caracteres");
				return;
			}
			javax.swing.tree.TreePath sel_p;
			if (this.insercao) {
				// A new ID_REGRECEITA comes from acesso.gerarChave; new rows start active ('S')
				// with no DISCRIMINACAO.
				int chave = this.acesso.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
				String id = Util.quotarStr(Util.desmascarar(mascara, this.editor_id.getText().replaceAll(",", ".")));
				String nome = Util.quotarStr(this.editor_nome.getText());

				String sql
					= "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, NOME, "
					+ "DISCRIMINACAO, NIVEL, ATIVO, ID_EXERCICIO) VALUES ("
					+ chave + ", " + id + ", " + this.id_parente + ", " + nome + ", "
					+ "NULL" + ", " + this.nivel + "," + "'S'" + ", " + this.wh_exercicio
					+ ")";
				System.out.println("SQL da insercao: " + sql);

				if (!this.acesso.executarSQL(sql)) {
					Util.erro("Erro ao salvar receita", this.acesso.getUltimaMensagem());
				}
				// The placeholder node takes the new key and label, so the tree shows the saved
				// row without a reload from the database.
				this.novo_no.setUserObject(new DadosNo(String.valueOf(chave), Util.mascarar(Receita.mascara, Util.desmascarar(Receita.mascara, this.editor_id.getText())) + " - " + this.editor_nome.getText()));
				// novo_no is cleared before esconderEditor so that it does not remove the node
				// that was just saved.
				this.novo_no = null;
				this.insercao = false;
				this.esconderEditor();
				sel_p = this.arvPrincipal.getSelectionPath();
				this.atualizarArvore(this.novo_no);
			} else {
				String id = Util.desmascarar(mascara, this.editor_id.getText().replaceAll(",", "."));
				String nome = this.editor_nome.getText();

				String sql
					= "UPDATE CONTABIL_RECEITA "
					+ "SET ID_RECEITA = " + Util.quotarStr(id)
					+ ", NOME = " + Util.quotarStr(nome)
					+ " WHERE ID_REGRECEITA = " + this.chave_selecao;
				System.out.println("SQL da alteracao: " + sql);

				if (!this.acesso.executarSQL(sql)) {
					Util.erro("Erro ao salvar receita", this.acesso.getUltimaMensagem());
				}
				// The editor is hidden first; then the selected node's label is rebuilt from the
				// typed code and name.
				this.esconderEditor();
				DefaultMutableTreeNode sel = (DefaultMutableTreeNode) this.arvPrincipal.getSelectionPath().getLastPathComponent();
				sel.setUserObject(new DadosNo(this.chave_selecao, Util.mascarar(mascara, id) + " - " + nome));
				sel_p = this.arvPrincipal.getSelectionPath();
				this.atualizarArvore(sel);
			}
			// Moving the selection to the parent leaves the edited node unselected.
			if (sel_p.getParentPath() != null) {
				
				this.arvPrincipal.setSelectionPath(sel_p.getParentPath());
			}
		} catch (Exception e) {
			Util.erro("Erro ao salvar receita. ", e.getMessage());
		}
	}
	
	/**
	 * Discards the edit; an unsaved inserted node is removed by esconderEditor.
	 */
	private void cancelar() {
		this.esconderEditor();
	}
	
	/**
	 * Deletes depth-first: every row whose ID_PARENTE is id is removed, together with its own
	 * descendants, before the row itself. For a category with two subcategories that each have one
	 * source, this deletes the two sources, then the two subcategories, then the category.
	 */
	private void excluir_receita(String id) {
		String sql = "SELECT ID_REGRECEITA FROM CONTABIL_RECEITA WHERE ID_PARENTE = " + id;
		Vector matriz = this.acesso.getMatrizPura(sql);
		for (int i=0; i<matriz.size(); i++) {
			this.excluir_receita(((Object[]) matriz.get(i))[0].toString());
		}
		sql = "DELETE FROM CONTABIL_RECEITA WHERE ID_REGRECEITA = " + id;
		System.out.println("SQL da exclusao: " + sql);
		if (!this.acesso.executarSQL(sql)) {
			Util.erro("Erro ao salvar receita", this.acesso.getUltimaMensagem());
		}
	}
	
	/**
	 * Needs exactly one selected node that is not the root, and a "Sim" answer. "Sim" is option
	 * index 0, which equals YES_OPTION. The database rows are deleted first, and then the node is
	 * detached and its parent reloaded.
	 */
	private void remover() {
		if (this.arvPrincipal.getSelectionCount() > 1) {
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (this.arvPrincipal.getSelectionCount() == 0) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (this.arvPrincipal.getSelectionPath().getPathCount() == 1) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atenção", JOptionPane.WARNING_MESSAGE);
			return;
		}
		String opcoes[] = {"Sim", "Não"};
		if (JOptionPane.showOptionDialog(this, "Deseja remover o item selecionado?", "Confirmação",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
					opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
			javax.swing.tree.TreePath sel = this.arvPrincipal.getSelectionPath();
			DefaultMutableTreeNode sel_no = (DefaultMutableTreeNode) sel.getLastPathComponent();
			this.excluir_receita(((DadosNo)sel_no.getUserObject()).getChave());
			DefaultMutableTreeNode pai = (DefaultMutableTreeNode) sel_no.getParent();
			sel_no.removeFromParent();
			
			this.atualizarArvore(pai);
		}
	}

	/**
	 * Reloading makes the tree pick up children that were added, removed or relabelled under no.
	 */
	private void atualizarArvore(DefaultMutableTreeNode no) {
		DefaultTreeModel modelo = (DefaultTreeModel) this.arvPrincipal.getModel();
		modelo.reload(no);
	}
	
	/**
	 * Requires exactly one selection and refuses to go deeper than the scheme allows. Before 2018
	 * the last level has path count 8; from 2018 on it has path count 9. A placeholder node is
	 * then added under the node in selecao and the editor is opened on it.
	 */
	private void inserir() {
		if (this.arvPrincipal.getSelectionCount() > 1) {
			JOptionPane.showMessageDialog(this, "Selecione apenas um item!", "Atencção", JOptionPane.WARNING_MESSAGE);
		} else if (this.arvPrincipal.getSelectionCount() == 0) {
			JOptionPane.showMessageDialog(this, "Selecione um item!", "Atencção", JOptionPane.WARNING_MESSAGE);
		} else if (this.arvPrincipal.getSelectionPath().getPathCount() >= 8 && Util.extrairInteiro(this.wh_exercicio.trim()) < 2018) {
			JOptionPane.showMessageDialog(this, "Não existem níveis superiores a este!", "Atenção", JOptionPane.WARNING_MESSAGE);
		}  else if (this.arvPrincipal.getSelectionPath().getPathCount() >= 9 && Util.extrairInteiro(this.wh_exercicio.trim()) > 2017) {
			JOptionPane.showMessageDialog(this, "Não existem níveis superiores a este!", "Atenção", JOptionPane.WARNING_MESSAGE);
		} else {
			this.insercao = true;
			DefaultMutableTreeNode sel = (DefaultMutableTreeNode) this.selecao.getLastPathComponent();
			javax.swing.tree.TreePath sel_p = new javax.swing.tree.TreePath(sel.getPath());
			// The selected node's real children are loaded before the new node is added, so the
			// later expansion cannot rebuild the list and lose it.
			this.expandirNo(sel_p);
			DefaultMutableTreeNode novo = new DefaultMutableTreeNode(new DadosNo("", "nova receita"));
			this.mudando_estrutura = true;
			sel.add(novo);
			this.atualizarArvore(sel);
			this.arvPrincipal.expandPath(sel_p);
			javax.swing.tree.TreePath tree_path = new javax.swing.tree.TreePath(novo.getPath());
			// Nivel da inserção dependendo da selecao
			this.nivel = tree_path.getPathCount() - 2;
			if (nivel > 0) {
				this.id_parente = ((DadosNo) sel.getUserObject()).getChave();
			} else {
				this.id_parente = "0";
			}
			this.novo_no = novo;
			this.arvPrincipal.setSelectionPath(tree_path);
			this.exibirEditor();
			this.arvPrincipal.scrollRectToVisible(this.editor_id.getBounds());
			this.mudando_estrutura = false;
		}
				
	}
	
	/**
	 * Opens a modal dialog seeded with the row's ATIVO (null counts as 'S'), DEDUCAO (null counts
	 * as 'N') and ID_RECEITA_SIOPE. ativoVisivel is passed to the dialog as its second argument.
	 * After the dialog closes, all three values are written back, whether or not the user changed
	 * them, and the connection is committed.
	 */
	private void setAtivo(boolean ativoVisivel) {
		javax.swing.tree.TreePath sel = this.arvPrincipal.getSelectionPath();
		if (sel != null) {
			DefaultMutableTreeNode sel_no = (DefaultMutableTreeNode) sel.getLastPathComponent();
			String id_regplano = ((DadosNo) sel_no.getUserObject()).getChave();

			// Tela de classificacao da receita
			ReceitaDespesaAtivoCad rl = new ReceitaDespesaAtivoCad(null, ativoVisivel, "Classificação da Receita", "RECEITA", this.acesso, Util.extrairInteiro(this.wh_exercicio.trim()));
			String sql
				= "SELECT ATIVO, DEDUCAO, ID_RECEITA_SIOPE \n"
				+ "FROM CONTABIL_RECEITA \n"
				+ "WHERE ID_REGRECEITA = " + id_regplano;
			Vector matriz = this.acesso.getMatrizPura(sql);
			// The query is by key, so at most one row is expected. With no row, the dialog keeps
			// its own initial values.
			for (int i = 0; i < matriz.size(); i++) {
				String vlAtivo = ((Object[]) matriz.get(i))[0] == null ? "S" : ((Object[]) matriz.get(i))[0].toString();
				if (vlAtivo.equals("S")) {
					rl.setAtivo(true);
				} else {
					rl.setAtivo(false);
				}
				String vlReducao = ((Object[]) matriz.get(i))[1] == null ? "N" : ((Object[]) matriz.get(i))[1].toString();
				if (vlReducao.equals("S")) {
					rl.setDeducao(true);
				} else {
					rl.setDeducao(false);
				}
				
				String receita_siope = Util.extrairStr(((Object[]) matriz.get(i))[2]);
				rl.setCbCodSiope(receita_siope);
				
			}
			rl.setModal(true);
			// A modal dialog blocks here until it is closed, so the getters below read the user's
			// final choices.
			rl.setVisible(true);
				
			// Atualiza na tabela
			sql 
				= "UPDATE CONTABIL_RECEITA "
				+ "SET ATIVO  = "+(rl.getAtivo()? "'S'": "'N'")
				+ ", DEDUCAO  = "+(rl.getDeducao()? "'S'": "'N'")
				+ ", ID_RECEITA_SIOPE = " + Util.quotarStr(rl.getCbCodSiope())
				+ "\nWHERE ID_REGRECEITA = "+ id_regplano;

			if(!this.acesso.executarSQL(sql))
				Util.erro("Erro ao salvar receita", this.acesso.getUltimaMensagem());
				
			// An explicit commit makes the update permanent; a commit failure is only logged and
			// is not shown to the user.
			try {
				this.acesso.getConexao().commit();
			} catch (SQLException ex) {
				Logger.getLogger(Receita.class.getName()).log(Level.SEVERE, null, ex);
			}

		}
	}

    ///  </editor-fold>
    

}
