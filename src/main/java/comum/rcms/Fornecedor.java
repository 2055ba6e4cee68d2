/*
 * A Swing row panel for choosing one supplier for an RCMS record, either by typing a CPF/CNPJ or
 * by searching on the name. Losing focus on the CPF/CNPJ field runs an exact query on FORNECEDOR.
 * Losing focus on the name field opens a similarity dialog instead. Either result is then screened
 * against FORNECEDOR_PENALIDADE for today's date before it is accepted. The chosen key lives in
 * id_fornecedor, where -1 means none. The Remover button checks RCMS_FORNECE_ITEM for quotations
 * and asks for confirmation, then detaches the panel and fires the removal callbacks.
 */
package comum.rcms;

import componente.Util;

import comum.Funcao;

import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

/**
 * Each instance holds one supplier selection; callers read it through getId_fornecedor, getNome
 * and getCnpjCpf, and compare it with a baseline through isAlterado.
 */
public class Fornecedor extends javax.swing.JPanel {

    /**
     * Every query here goes through getMatrizPura, which the code treats as a Vector of Object[]
     * rows in SELECT column order.
     */
    private final componente.Acesso acesso;
    /**
     * Fired after the panel is removed and receives the supplier key held at that moment, which
     * may be -1.
     */
    private Callback aposRemoverFisicamente;
    /**
     * Fired by remover with no argument, before aposRemoverFisicamente.
     */
    private componente.Callback aposRemover;
    /**
     * -1 means no supplier; every failed lookup, cancelled search or penalty rejection resets it
     * to -1.
     */
    private int id_fornecedor = -1;  
    /**
     * Static, so one flag is shared by every Fornecedor panel; while it is true, both search
     * methods return without doing anything.
     */
    private static boolean exibindoBusca = false;
    private final String id_orgao;
    /**
     * If both type filters are true, the PJ filter wins because it is tested first in each search.
     */
    private boolean somentePessoaJuridica = false;
    private boolean somentePessoaFisica = false;
    /**
     * id_rcms and id_exercicio scope the quotation count made before removal; id_exercicio is also
     * passed to the name search dialog.
     */
    private final int id_rcms;
    private final int id_exercicio;
    private boolean salvo = false;
    /**
     * Baseline for isAlterado; with both ids at -1, a fresh empty panel reports no change.
     */
    private int id_fornecedor_anterior = -1;
    private boolean habilitaBuscaForn = true;
    private Connection transacao;
    private RCMSCad rcms;

    public void setHabilitaBuscaForn(boolean habilitaBuscaForn) {
        this.habilitaBuscaForn = habilitaBuscaForn;
    }
      
    /**
     * Removal hook that receives the supplier key, so the owner can drop that supplier from its
     * own data.
     */
    public static abstract class Callback {
        
        public abstract void acao(int id_fornecedor);
    }
    
    /** Creates new form Fornecedor */
    public Fornecedor(componente.Acesso acesso, String id_orgao, int id_rcms, int id_exercicio) {
        this.acesso = acesso;        
        // initComponents creates the text fields and the button, so it must run before any method
        // that touches them.
        initComponents();
        this.setVisible(true);
        this.id_orgao = id_orgao;
        this.id_rcms = id_rcms;
        this.id_exercicio = id_exercicio;
    }
    
    /**
     * Same setup as the first constructor, but also keeps the owning RCMSCad.
     */
    public Fornecedor(componente.Acesso acesso, String id_orgao, int id_rcms, int id_exercicio, RCMSCad rcms) {
        this.acesso = acesso;
        initComponents();
        this.setVisible(true);
        this.id_orgao = id_orgao;
        this.id_rcms = id_rcms;
        this.id_exercicio = id_exercicio;
        this.rcms = rcms;
    }
    
    public void obterFocoNoCPFCNPJ() {
        txtRazaoSocial.requestFocus();
    }
    
    /**
     * Loads CPF_CNPJ and NOME for the given key within this órgão. If no row matches, both fields
     * are cleared and the id becomes -1; for example, setId_fornecedor(57) with no matching row
     * leaves getId_fornecedor() == -1. Unlike the two searches, it applies no penalty, INATIVO or
     * IMPEDIDO check.
     */
    public void setId_fornecedor(int id_fornecedor) {
        
        String sql = "SELECT CPF_CNPJ, NOME FROM FORNECEDOR WHERE ID_FORNECEDOR = " + id_fornecedor + " AND ID_ORGAO = " + Util.quotarStr(this.id_orgao);
        java.util.Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            this.id_fornecedor = -1;
            txtCNPJ.setText("");
            txtRazaoSocial.setText("");
        } else {
            txtCNPJ.setText(((Object[]) v.get(0))[0].toString());
            txtRazaoSocial.setText(((Object[]) v.get(0))[1].toString());
            this.id_fornecedor = id_fornecedor;
                        
        }
    }
    
    /**
     * Editability and focusability change together, so a locked field is also skipped when focus
     * moves on with Tab or Enter.
     */
    public void setAlteravel(boolean alteravel) {
        txtCNPJ.setEditable(alteravel);
        txtCNPJ.setFocusable(alteravel);
        txtRazaoSocial.setEditable(alteravel);
        txtRazaoSocial.setFocusable(alteravel);
    }
    
    /**
     * Name search through a picker dialog. The returned array is read as index 0 the key, 1 the
     * name and 2 the CPF/CNPJ. A null result means nothing was chosen and clears the selection.
     * The type filter is passed without a leading AND, and its PJ variant also accepts ID_TIPO 9.
     */
    public void buscarFornecedor(String nome) {
        if (exibindoBusca)
            return;
        
        String condicaoExtra = "";
        if (somentePessoaJuridica)
            condicaoExtra = "(ID_TIPO = 1 OR ID_TIPO = 3 OR ID_TIPO = 9)";
        else if (somentePessoaFisica) 
            condicaoExtra = "(ID_TIPO = 2 OR ID_TIPO = 3)";
        
        // The top-level ancestor is cast to java.awt.Frame, so this panel must sit inside a Frame
        // when the search runs.
        String[] fornecedor = Funcao.buscarFornecedorRcms((java.awt.Frame) this.getTopLevelAncestor(), this.acesso.getConexao(), id_orgao, nome, "Fornecedores similares", condicaoExtra, this.id_exercicio);
        if (fornecedor == null) {
            txtCNPJ.setText("");
            txtRazaoSocial.setText("");
            id_fornecedor = -1;
        } else {
            // The key is stored before the penalty check because that check takes it as an
            // argument.
            id_fornecedor = Util.extrairInteiro(fornecedor[0]);            
            // When the vendor has an active penalty with BLOQUEIO_RCMS = 'S', both fields are
            // cleared and id_fornecedor is reset to -1, as for a null result.
            if (getFornecedorPenalidade(transacao, id_orgao, id_fornecedor)) {
                Util.mensagemAlerta("Fornecedor com Penalidade!");                
                txtCNPJ.setText("");
                txtRazaoSocial.setText("");
                id_fornecedor = -1;
            }
            else{
                id_fornecedor = Util.extrairInteiro(fornecedor[0]);
                txtCNPJ.setText(Util.extrairStr(fornecedor[2]));
                txtRazaoSocial.setText(Util.extrairStr(fornecedor[1]));
            }
        }
    }

    public Callback getAposRemoverFisicamente() {
        return aposRemoverFisicamente;
    }
        
    /**
     * Hides the panel and detaches it from its container, then runs aposRemover; id_fornecedor is
     * left unchanged.
     */
    public void remover() {
        this.setVisible(false);
        if (this.getParent() != null)
            this.getParent().remove(this);
        if (getAposRemover() != null)
            getAposRemover().acao();
    }
    
    /**
     * Because remover does not reset id_fornecedor, the callback still receives the supplier that
     * was shown, or -1 for an empty row.
     */
    public void removerFisicamente() {
        remover();
        if (getAposRemoverFisicamente() != null)
            getAposRemoverFisicamente().acao(id_fornecedor);
    }
    
    /**
     * Exact CPF/CNPJ lookup. An empty field returns at once and keeps the previous id and name. A
     * miss clears both fields and sets the id to -1.
     */
    private void buscarFornecedor() {
        if (exibindoBusca || txtCNPJ.getText().length() == 0)
            return;
        String condicaoExtra = "";
        if (somentePessoaJuridica) 
            condicaoExtra = " AND (ID_TIPO = 1 OR ID_TIPO = 3)"; 
        else if (somentePessoaFisica) 
            condicaoExtra = " AND (ID_TIPO = 2 OR ID_TIPO = 3)"; 
        
        String sql = "SELECT NOME, ID_FORNECEDOR FROM FORNECEDOR WHERE CPF_CNPJ = " + Util.quotarStr(txtCNPJ.getText()) + " AND ID_ORGAO = " + Util.quotarStr(this.id_orgao) + condicaoExtra;
        // A NULL in INATIVO or IMPEDIDO counts as 'N', so only rows marked other than 'N' are
        // excluded.
        sql += " AND (INATIVO = 'N' OR INATIVO IS NULL) AND (IMPEDIDO = 'N' OR IMPEDIDO IS NULL)";
        Vector v = acesso.getMatrizPura(sql);        
        if (v.isEmpty()) {            
            txtCNPJ.setText("");
            txtRazaoSocial.setText("");
            id_fornecedor = -1;            
        } else {          
            // When several rows share the CPF/CNPJ, only the first one returned is used.
            id_fornecedor = Util.extrairInteiro(((Object[]) v.get(0))[1]);            
            // As in the name search, a blocked vendor clears both fields and resets
            // id_fornecedor to -1.
            if (getFornecedorPenalidade(transacao, id_orgao, id_fornecedor)) {
                Util.mensagemAlerta("Fornecedor com Penalidade!");
                txtCNPJ.setText("");
                txtRazaoSocial.setText("");
                id_fornecedor = -1;
            } else {
                txtRazaoSocial.setText(Util.extrairStr(((Object[]) v.get(0))[0]));
                id_fornecedor = Util.extrairInteiro(((Object[]) v.get(0))[1]);
            }
        }
    }
    
     /**
      * Returns true only when some penalty row for this supplier and órgão is in force today and
      * has BLOQUEIO_RCMS = 'S'. Today comes from the local clock through Util.parseSqlDate. Both
      * date bounds are inclusive, so a penalty whose DT_VENCIMENTO is today still blocks. For
      * example, with two active rows flagged 'N' and 'S', the loop hits 'S' on the second row and
      * returns true.
      */
     public boolean getFornecedorPenalidade(Connection transacao, String id_orgao, int id_fornecedor) {
        Date dataServidor = new Date();
        String dataAtual = Util.parseSqlDate(dataServidor);

        String sql = "SELECT ID_PENALIDADE, MOTIVO, TIPO_PENALIDADE, DT_INICIO, DT_VENCIMENTO, \n"
                + "BLOQUEIO_RCMS, BLOQUEIO_EMPENHO, BLOQUEIO_PAGAMENTO, IMPEDIDO_CONTRATAR \n"
                + "FROM FORNECEDOR_PENALIDADE \n"
                + "WHERE ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "AND ID_ORGAO = '" + id_orgao + "'\n"
                + "AND DT_INICIO <= " + dataAtual + "\n"
                + "AND DT_VENCIMENTO >= " + dataAtual + "";

        Vector v = this.acesso.getMatrizPura(sql);
        
        // a penalidade só impede a escolha quando BLOQUEIO_RCMS = 'S'
        if (!v.isEmpty()) {
            for (int i = 0; i < v.size(); i++) {
                // Index 5 is BLOQUEIO_RCMS by its position in the SELECT list, so reordering those
                // columns changes what is tested.
                String valor = Util.extrairStr(((Object[]) v.get(i))[5]);
                if (valor.equals("S"))
                    return true;
            }
            return false;
        }else{
            return false;
        }     

    }

    

    public componente.Callback getAposRemover() {
        return aposRemover;
    }
    
    /**
     * Read-only mode hides Remover and locks both fields through setAlteravel.
     */
    public void setSomenteLeitura(boolean somenteLeitura) {
        btnRemover.setVisible(!somenteLeitura);
        setAlteravel(!somenteLeitura);
    }
    
    /**
     * Compares against the baseline set by setId_fornecedor_anterior; for example, anterior 12 and
     * current -1 reports a change.
     */
    public boolean isAlterado() {
        return id_fornecedor != id_fornecedor_anterior;
    }
    
    /**
     * Enter moves focus to the next component after the window's current focus owner, so the user
     * can tab through the fields with Enter.
     */
    private void proximoFoco(char tecla) {
        if (tecla == '\n') {
            java.awt.Component c = ((java.awt.Window) Fornecedor.this.getTopLevelAncestor()).getFocusOwner();			
            c.transferFocus();
        }                
    }
    
    /**
     * Affects only the name field; the CPF/CNPJ field keeps its current editability.
     */
    public void setPesquisaFornecedor(boolean pesquisa){
        txtRazaoSocial.setEditable(!pesquisa);
    }
 
    /**
     * The name is trimmed, but getCnpjCpf returns the field text as typed.
     */
    public String getNome() {
        return txtRazaoSocial.getText().trim();
    }
    
    public String getCnpjCpf() {
        return txtCNPJ.getText();
    }

    public boolean getSomentePessoaJuridica() {
        return somentePessoaJuridica;
    }

    public void setSomentePessoaJuridica(boolean somentePessoaJuridica) {
        this.somentePessoaJuridica = somentePessoaJuridica;
    }
    
    void setSomentePessoaFisica(boolean somentePessoaFisica) {
        this.somentePessoaFisica = somentePessoaFisica;
    }

    public int getId_fornecedor() {
        return id_fornecedor;
    }
    
    /**
     * Reflects only the CPF/CNPJ field, so it can stay true after setPesquisaFornecedor(true)
     * locks the name field.
     */
    public boolean isAlteravel() {
        return txtCNPJ.isEditable();
    }
    
    public void setAposRemoverFisicamente(Callback aposRemoverFisicamente) {
        this.aposRemoverFisicamente = aposRemoverFisicamente;
    }
    
    public void setAposRemover(componente.Callback aposRemover) {
        this.aposRemover = aposRemover;
    }

    public void setSalvo(boolean salvo) {
        this.salvo = salvo;
    }

    public boolean isSalvo() {
        return salvo;
    }
    
    public int getId_fornecedor_anterior() {
        return id_fornecedor_anterior;
    }

    public void setId_fornecedor_anterior(int id_fornecedor_anterior) {
        this.id_fornecedor_anterior = id_fornecedor_anterior;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        txtRazaoSocial = new javax.swing.JTextField();
        txtCNPJ = new javax.swing.JTextField();
        btnRemover = new javax.swing.JButton();

        setBackground(new java.awt.Color(255, 255, 255));
        setOpaque(false);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("CNPJ\\CPF:");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Razão Social:");

        txtRazaoSocial.setFont(new java.awt.Font("Dialog", 0, 11));
        txtRazaoSocial.setForeground(new java.awt.Color(51, 51, 255));
        txtRazaoSocial.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtRazaoSocialFocusLost(evt);
            }
        });
        txtRazaoSocial.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtRazaoSocialKeyPressed(evt);
            }
        });

        txtCNPJ.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCNPJ.setForeground(new java.awt.Color(51, 51, 255));
        txtCNPJ.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCNPJFocusLost(evt);
            }
        });
        txtCNPJ.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCNPJKeyPressed(evt);
            }
        });

        btnRemover.setFont(new java.awt.Font("Dialog", 0, 9));
        btnRemover.setText("Remover");
        btnRemover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoverActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtCNPJ, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 110, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtRazaoSocial, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnRemover))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabel1)
                .add(btnRemover, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel2)
                .add(txtRazaoSocial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(txtCNPJ, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
    }//GEN-END:initComponents

    /**
     * Leaving the CPF/CNPJ field triggers the exact lookup; leaving the name field opens the
     * dialog, even if the name was not changed.
     */
    private void txtCNPJFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtCNPJFocusLost
        buscarFornecedor();
    }//GEN-LAST:event_txtCNPJFocusLost

    private void txtRazaoSocialFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtRazaoSocialFocusLost
        buscarFornecedor(txtRazaoSocial.getText());
    }//GEN-LAST:event_txtRazaoSocialFocusLost

    /**
     * An empty row is removed without asking. Otherwise the user confirms once, and confirms a
     * second time if quotations exist. Cancelling either prompt leaves the panel and its selection
     * in place.
     */
    private void btnRemoverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRemoverActionPerformed
        if (getId_fornecedor() == -1) {
            removerFisicamente();
        } else {
            if (!Util.confirmado("Deseja remover o fornecedor '" + txtRazaoSocial.getText() + "'?")) 
                return; 
                        
            /**
             * INICIO Verifica se há cotações do fornecedor
             */
            String sql = "select count(*) from RCMS_FORNECE_ITEM where ID_RCMS = " + this.id_rcms +
            " and ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " and ID_EXERCICIO = " + this.id_exercicio +
            " and ID_FORNECEDOR = " + this.id_fornecedor;
            Vector v = this.acesso.getMatrizPura(sql);
            // count(*) yields exactly one row, so its first column is read directly; any nonzero
            // count triggers the extra prompt.
            if (Util.extrairInteiro(((Object[]) v.get(0))[0]) != 0) {                
                if (!Util.confirmado("Há COTAÇÃO no fornecedor! Deseja continuar?"))
                    return;
            }
            /**
             * FIM Verifica se há cotações do fornecedor
             */
            removerFisicamente();
        }
    }//GEN-LAST:event_btnRemoverActionPerformed

    /**
     * Both fields share proximoFoco, so Enter advances focus from either one.
     */
    private void txtCNPJKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtCNPJKeyPressed
        proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtCNPJKeyPressed

    private void txtRazaoSocialKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtRazaoSocialKeyPressed
       proximoFoco(evt.getKeyChar());
    }//GEN-LAST:event_txtRazaoSocialKeyPressed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnRemover;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField txtCNPJ;
    private javax.swing.JTextField txtRazaoSocial;
    // End of variables declaration//GEN-END:variables
    
}
