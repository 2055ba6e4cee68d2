package comum.compra;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class CompraCad extends ModeloCadastro {

    private Acesso acesso;
    private boolean iniciando = true;
    public int id_compra;
    public String id_orgao;
    public int id_exercicio;
    public boolean AlteracaoPrev;
    private boolean verificarDadosProcesso;
    private CompraSyriria compraSyriria;
    private double valorUfesp;
    private boolean salvarSyriria = true;
    static Integer prev_pagamento;
    static Integer prev_entrega;
    private boolean bloquearPrazo;
    private boolean exibirAvisoPenalidade;
    
    private CampoValor campoObservacao;
    private CampoValor campoJustificaModalidade;
    private CampoValor campoId_prazo_entrega;
    private CampoValor campoId_prazo_pgto;
        
    private class Valor extends eddydata.sql.Valor{
        private String despesa;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }
        
        public Valor(Object valor, String alias) {
            super(valor, alias);
        }

        public Valor() {
            super();
        }
    }
    

    private EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;
    private Integer referenciaId;
    private JButton btnAdicionar;
    private JButton btnAdicionar1;
    private JCheckBox chkGerarSyriria;
    private JButton jButton1;
    public EddyLinkLabel labPrecatorio;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblConsultarDA;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblObservacao;
    public EddyLinkLabel lblPrazoEntr;
    public EddyLinkLabel lblPrazoPagto;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlAcoesGrid;
    private JTabbedPane tabPrincipal;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;
    private JTextField txtFornecedor;
    private EddyFormattedTextField txtLicitacao;
    public JComboBox txtModalidade;
    public JTextField txtProcesso;
    private EddyNumericField txtRcms;
    private EddyNumericField txtTotal;


    private void txtAtaFocusLost(FocusEvent evt) {
        String id_ataregistro = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        
        // The length is checked on the raw field text, before unmasking. A 9-character entry is
        // re-masked as "####/####", and the text is set again from the unmasked value so the new
        // mask formats it.
        if(txtAta.getText().trim().length() == 9){
            String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
            txtAta.setMask("####/####");
            txtAta.setText(ata);
        }
        
        // The checks short-circuit in this order: non-empty id, ata exists with a prazo, grid
        // items match the ata, then isAtaInativada. Each check shows its own alert, so only the
        // first failing one is reported.
        if(id_ataregistro.length() > 0 && ataExiste() && verificaItensAta() && isAtaInativada()){

            String sql = "SELECT AR.ID_PRAZO, LP.ID_PROCESSO, LP.PROCESSO, LP.ID_MODALIDADE, AR.ID_FORNECEDOR\n" +
                     "FROM LICITACAO_ATAREGISTRO AR\n" +
                     "INNER JOIN LICITACAO_PROCESSO LP ON LP.PROCESSO = AR.ID_PROCESSO\n" +
                     "    AND LP.ID_ORGAO = AR.ID_ORGAO\n" +
                     "WHERE AR.ID_ATAREGISTRO = " + Util.quotarStr(id_ataregistro);
            
            try {
                ResultSet rs = acesso.getQuery(sql);
                
                if(rs.next()){
                    Integer id_prazo = rs.getInt("ID_PRAZO");
                    // The prazo is overwritten only when it is not locked and one is already
                    // chosen. When no prazo is set yet, the ata's prazo is not copied here.
                    if(!bloquearPrazo && campoId_prazo_entrega.getValor() != null && !id_prazo.equals(campoId_prazo_entrega.getValor())){
                        Util.mensagemAlerta("Atenção! O prazo escolhido é diferente do prazo cadastrado para a referida ata. Informação alterada!");
                        campoId_prazo_entrega.setValor(id_prazo);
                        preencherPrazo();
                    }
                    
                    txtProcesso.setText(rs.getString("PROCESSO") != null ? rs.getString("PROCESSO") : "");
                    txtLicitacao.setText(rs.getString("ID_PROCESSO") != null ? rs.getString("ID_PROCESSO") : "");
                    // The modality is selected by building a Valor with just the id. Selection
                    // then depends on how eddydata.sql.Valor compares items in the combo. The
                    // combo is disabled so the modality stays tied to the ata.
                    Valor v = new Valor();
                    v.setValor(rs.getInt("ID_MODALIDADE"));
                    txtModalidade.setSelectedItem(v);
                    txtModalidade.setEnabled(false);
                    
                    txtCodFornecedor.setText(rs.getString("ID_FORNECEDOR"));
                    // A null event is passed only so the fornecedor name is loaded for the code
                    // just set.
                    txtCodFornecedorFocusLost(null);//carregar fornecedor
                    adicionaAbaImportacaoLicitacao();
                    
                }
                
            }catch(Exception ex){
                Util.mensagemErro("Erro ao verificar dados da ata digitada");
                ex.printStackTrace();
            }
        }
    }

    private void lblConsultarDAMouseClicked(MouseEvent evt) {
        new DlgBuscaPessoaDivida(null, null, "", "CONSULTA DE DÍVIDAS ATIVAS EM ABERTO");
    }

    private void btnJustificativaActionPerformed(ActionEvent evt) {
        DlgJustificaModalidade dlg = new DlgJustificaModalidade(acesso, (String) campoJustificaModalidade.getValor(), new DlgJustificaModalidade.Callback(){
            @Override
            public void acao(String motivo) {
                campoJustificaModalidade.setValor(motivo);
            }
        });
        dlg.setVisible(true);
        
    }

    private void txtDataActionPerformed(ActionEvent evt) {}

    /**
     * The Syriria tab (index 1) is reachable only when permitirSalvar passes; otherwise the
     * selection returns to tab 0. The check is skipped while iniciando is true. Tab 2 refreshes
     * the ficha for the import tab, even during start-up.
     */
    private void tabPrincipalStateChanged(ChangeEvent evt) {
        if(!iniciando && tabPrincipal.getSelectedIndex() == 1){
            if(!permitirSalvar()){
                tabPrincipal.setSelectedIndex(0);
            } else {
                compraSyriria.valorChavePrimaria[0] = String.valueOf(id_compra);
                compraSyriria.preencherTabelaLote();
            }
        } else if(tabPrincipal.getSelectedIndex() == 2) {
            setaFichaSubElementoImportacao();
        }
    }

    private void txtModalidadeItemStateChanged(ItemEvent evt) {
        if(modeloTeclas != null && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO){
            // Fundamento legal 25 applies when the combo position is 5, and 24 otherwise. This
            // uses the combo index, not the modality id. It runs only outside navigation mode, so
            // browsing records does not rewrite it.
            compraSyriria.preencherFundamentoLegal(txtModalidade.getSelectedIndex() == 5 ? 25 : 24);
        }
    }

    private void txtFornecedorKeyReleased(KeyEvent evt) {
        Connection trans = acesso.novaTransacao();
        // A fornecedor with a penalty clears the search with an empty filter and returns, so no
        // typed filter or penalty warning follows.
        if(getFornecedorPenalidade(trans, id_orgao, Util.extrairInteiro(txtCodFornecedor.getText()))){
            buscarFornecedor("");
            return;
        }
        buscarFornecedor(txtFornecedor.getText());
        if(exibirAvisoPenalidade){
            verificaPenalidadesDoFornecedor();
        }
    }

    private void chkGerarSyririaActionPerformed(ActionEvent evt) {}

    /**
     * The observation is saved and committed before the Syriria data is saved. A later return from
     * the Syriria check still leaves the observation stored.
     */
    private void btnSalvarSyririaActionPerformed(ActionEvent evt) {
        try {
            verificarTaxaDesconto();
        } catch (SQLException ex) {
            Logger.getLogger(CompraCad.class.getName()).log(Level.SEVERE, null, ex);
        }
        salvarObservacao();
        System.out.println("id_compra "+id_compra);
        Object modalidade = txtModalidade.getSelectedItem();
        if(modalidade != null){
            Valor cv = (Valor) modalidade;
            // trazer valor total da compra
            int id_modalidade = Integer.parseInt(cv.getValor().toString());
            double vlTotalCompra = Util.parseBrStrToDouble(txtTotal.getText());
            // The number of UFESPs is the total divided by valorUfesp. Example: a total of 60000
            // with a UFESP of 200 gives 300, which is at least 250, so for modalities 5 and 6 the
            // Syriria data must pass permiteSalvar. A valorUfesp of zero gives Infinity or NaN. NaN
            // fails the >= test.
            double quantidade_ufesp = vlTotalCompra / valorUfesp;
            int LIMITE_UFESP_PERMITIDO = 250;
            if( (id_modalidade == 5 || id_modalidade == 6) && quantidade_ufesp >= LIMITE_UFESP_PERMITIDO ){
                if(!compraSyriria.permiteSalvar()){
                    return;
                }
                // When the limit is reached, salvarSyriria is forced true even if it was turned
                // off.
                salvarSyriria = true;
            }
            if(salvarSyriria){
                // The Syriria generation flag counts only when the checkbox is both visible and
                // checked.
                compraSyriria.salvarCompraSyriria(id_compra, chkGerarSyriria.isVisible() && chkGerarSyriria.isSelected());
            }
        }
        fechar();
        
        
    }

    private void txtMEMFocusLost(FocusEvent evt) {

    }

    private void txtPCAFocusLost(FocusEvent evt) {
        
    }

    /**
     * The observation is written with its own update and commit on the form's transaction. On
     * failure the transaction is rolled back and an error is shown.
     */
    public void salvarObservacao(){
    try {
            System.out.println(id_compra +" "+id_exercicio+" "+id_orgao);
            // aspas simples duplicadas para o texto não quebrar o SQL
            String sql = String.format("UPDATE COMPRA SET OBSERVACAO  = '%s' WHERE ID_ORGAO  = %s AND ID_EXERCICIO = %s AND ID_COMPRA = %s",
                String.valueOf(campoObservacao.getValor()).replace("'", "''"), id_orgao, id_exercicio, id_compra);
            System.out.println("sql"+sql);
            acesso.executarUpdate(getTransacao(), sql);
            getTransacao().commit();
    } catch (Exception e) {
            try{
                e.printStackTrace();
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
        }
    }
    
    /**
     * This returns true without querying when there is neither a processo nor a licitação, or when
     * no ata is typed. Otherwise the ata must belong to the processo and órgão and have TERMINO on
     * or after the compra date.
     */
    private boolean isAtaVencida(){
        
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
                
        //- Caso não possua processo nem licitação deve-se liberar
        if(idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0){
            return true;
        }
        
        //- Caso o processo esteja sem ATA deve-se liberar
        if(idAtaDigitada.length() == 0){
            return true;
        }
        
        //- O processo é necessário para garantir que a ATA pertence a ele
        if(idProcesso.trim().length() == 0){
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }
        
        String sql = "select ID_ATAREGISTRO \n"
                + "from LICITACAO_ATAREGISTRO \n"
                + "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada) + "\n"
                + "and TERMINO >= " + Util.quotarStr(Util.brToJavaDate(txtData.getText()));
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()) {
            return true;
        } else{
            Util.mensagemAlerta("ATA Vencida!");
            return false;
        } 
        
    }
    
    /**
     * This passes when all three fields are empty. When any one is filled, both processo and
     * licitação are required, and an ata that is given must belong to the processo.
     */
    private boolean verificarAta(){
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
                
        //- Caso não possua nenhum dos três campos deve-se liberar
        if(idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0 && idAtaDigitada.length() == 0){
            return true;
        }
        
        //- O processo é necessário para garantir que a ATA pertence a ele
        if(idProcesso.trim().length() == 0){
            Util.mensagemAlerta("Digite um processo!");
            return false;
        }
        
        //- A licitação também é exigida
        if(idLicitacao.trim().length() == 0){
            Util.mensagemAlerta("Digite uma licitação!");
            return false;
        }
        
        //- Caso tenha sido digitado uma ATA deve-se verificar se pertence ao processo preenchido
        if(idAtaDigitada.trim().length() != 0){
            String sql = "select ID_ATAREGISTRO \n"
                    + "from LICITACAO_ATAREGISTRO \n"
                    + "where ID_PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and ID_ATAREGISTRO = " + Util.quotarStr(idAtaDigitada);

            EddyDataSource.Query qry = acesso.newQuery(sql);
            if(qry.next()) {
                return true;
            } else{
                Util.mensagemAlerta("O processo da ata não é o mesmo do processo selecionado!");
                return false;
            } 
        } else{
            return true;
        }
    }
    
    /**
     * This has the same rules as verificarAta, but it returns false with no message when processo
     * or licitação is missing. Only a licitação from another processo gives an alert.
     */
    private boolean verificarLicitacao(){
        
        String idAtaDigitada = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String idProcesso = txtProcesso.getText().trim();
        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
                
        //- Caso não possua nenhum dos três campos deve-se liberar
        if(idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0 && idAtaDigitada.length() == 0){
            return true;
        }
        
        //- Processo e licitação são necessários para garantir que a Licitacao pertence ao processo
        if(idProcesso.trim().length() == 0){
            return false;
        }
        
        if(idLicitacao.trim().length() == 0){
            return false;
        }
        
        String sql = "select ID_PROCESSO \n"
                + "from LICITACAO_PROCESSO \n"
                + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "and ID_PROCESSO = " + Util.quotarStr(idLicitacao);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()) {
            return true;
        } else{
            Util.mensagemAlerta("A licitação não pertence ao processo informado!");
            return false;
        } 
    }
    
    
    
    
    /**
     * This is skipped when AlteracaoPrev is true, so prazos that were edited by hand are not
     * replaced from the RCMS. Only RCMS rows with previsaopag set are read.
     */
    public void preencherPrev(){
        
        if(!AlteracaoPrev){
            try {
                if(txtRcms.getText().length() == 0){
                    System.out.println("Não tem RCMS");
                    //Não tem RCMS
                }else{
                    //Tem RCMS                    
                    String sql = "select previsaopag, id_prazo, prazo from rcms "
                        + "where id_rcms = " + Util.quotarStr(txtRcms.getText()) + 
                        " and id_exercicio = " + id_exercicio +
                        " and id_orgao = " + Util.quotarStr(id_orgao) +
                        " and previsaopag is not null"; 
                    
                    ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
                    if (rs.next()) {
                        // Both values must be non-null before they are parsed. Otherwise the
                        // pagamento prazo is reset to 0 and only the label asks for a change.
                        // prev_pagamento and prev_entrega are static, so every instance shares
                        // them.
                        if(rs.getString(1) != null && rs.getString(2) != null){
                            lblPrazoPagto.setText(rs.getString(1)+ " Dias após a entrega");
                            prev_pagamento = Integer.parseInt(rs.getString(1));
                            prev_entrega = Integer.parseInt(rs.getString(2));
                            lblPrazoEntr.setText(rs.getString(3));
                            campoId_prazo_entrega.setValor(rs.getInt(2));
                            campoId_prazo_pgto.setValor(rs.getInt(1));
                        } else {
                            lblPrazoPagto.setText("Alterar a previsão de Pagamento");
                            prev_pagamento = 0;
                        }
                    } else {
                         
                         // When no RCMS row is found, the label shows the prazo already in the
                         // record, but prev_pagamento is still reset to 0.
                         if(campoId_prazo_pgto.getValor() != null){
                             lblPrazoPagto.setText(campoId_prazo_pgto.getValor()+ " Dias após a entrega");
                         } else {
                             lblPrazoPagto.setText("Alterar a previsão de Pagamento");
                         }
                         prev_pagamento = 0;
                        
                    }
                }

            } catch (SQLException ex) {
                Logger.getLogger(DlgSelecionarPrazo.class.getName()).log(Level.SEVERE, null, ex);
            }   
        }
    }
    /**
     * The edited row's item cell is blanked during the scan so the row does not match itself. The
     * finally block restores the item on every exit path. A duplicate is the same item id with the
     * same reference in column 7.
     */
    private boolean itemCadastrado(String item) {
        linhaEdicao.setCellData(1, "");
        try {
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                String idItem = Util.extrairStr(eddyModel.getCellAt(i, 1).getData());
                int ref = Util.extrairInteiro(eddyModel.getValueAt(i, 7));
                if (idItem.equals(item) && ref == Util.extrairInteiro(referenciaId)) {
                    return true;
                }
            }
            return false;
        } finally {
            linhaEdicao.setCellData(1, item);
        }

    }
    
    public void setVerificarDadosProcesso(boolean verificarDadosProcesso) {
        this.verificarDadosProcesso = verificarDadosProcesso;
    }

    public void mostrarObservacao() {
        pnlAcoesGrid.setVisible(true);
        lblInserir.setEnabled(false);
        lblInserir.setEnabled(false);
        lblAlterar.setEnabled(false);
        lblRemover.setEnabled(false);
        lblCancelar.setEnabled(false);
        lblSalvar.setEnabled(false);
        labPrecatorio.setEnabled(false);
        lblObservacao.setEnabled(true);
        lblConsultarDA.setEnabled(false);
        btnAdicionar.setVisible(false);
        btnAdicionar1.setVisible(false);
        jButton1.setVisible(false);
        
    }

    /**
     * The count query always returns one row. Zero means the contrato does not exist for this
     * órgão.
     */
    private boolean contratoExiste(){
        try{
            String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
            String sql = "SELECT COUNT(ID_CONTRATO) FROM CONTABIL_CONTRATO WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            
            if(rs.getInt(1) == 0){
                Util.mensagemAlerta("Contrato não existe!");
                return false;
            }
            
            rs.getStatement().close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar existência do contrato");
            return false;
        }
    }
    
    /**
     * An ata only counts as existing when it has an ID_PRAZO, because txtAtaFocusLost reads that
     * prazo afterwards.
     */
    private boolean ataExiste(){
        try{
            String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
            String sql = "SELECT ID_ATAREGISTRO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = " + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_PRAZO IS NOT NULL";
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if(!rs.next() || rs.getString("ID_ATAREGISTRO") == null){
                Util.mensagemAlerta("Ata não existe!");
                return false;
            }
            
            rs.getStatement().close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemAlerta("Erro ao verificar existência da Ata de Registro.\nFormato incorreto.");
            return false;
        }
    }
    
    /**
     * With an empty grid there is nothing to compare, so this passes. A failure in the query
     * leaves the ata list empty, and then any grid row fails the comparison.
     */
    private boolean verificaItensAta(){
        if(eddyModel.getRowCount() > 0){
            List<String[]> materiais_ata = new ArrayList<String[]>();
            List<String[]> materiais_of = new ArrayList<String[]>();
            
            String sql = "SELECT ID_MATERIAL, SERVICO\n" +
                         "FROM LICITACAO_ATAREGISTRO_ITEM\n" +
                         "WHERE ID_ATAREGISTRO = " + Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim()) + "\n" +
                         "AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            
            try {
                ResultSet rs = acesso.getQuery(sql);
                
                while(rs.next()){
                    String[] material_ata = new String[2];
                    material_ata[0] = rs.getString("ID_MATERIAL");
                    material_ata[1] = rs.getString("SERVICO");
                    materiais_ata.add(material_ata);
                }
            }catch(Exception ex){
                Util.mensagemErro("Erro ao verificar materiais da Ata");
                ex.printStackTrace();
            }
            
            // Column 1 of the grid is taken as the material id and column 3 as the service. The
            // values are compared as strings against the ata query, so a change in grid column
            // order changes this check.
            for(int i = 0; i < eddyModel.getRowCount(); i++){
                String[] material_of = new String[2];
                material_of[0] = eddyModel.getRow(i).getCell(1).getData() != null ? eddyModel.getRow(i).getCell(1).getData().toString() : null;
                material_of[1] = eddyModel.getRow(i).getCell(3).getData() != null ? eddyModel.getRow(i).getCell(3).getData().toString() : null;
                materiais_of.add(material_of);
            }
            
            // compara item a item na mesma posição; item da OF sem correspondente na ata não pertence a ela
            for(int i = 0; i < materiais_of.size(); i++){
                // Items are compared by position, not by lookup: the OF item at index i must match
                // the ata item at index i. Each OF row past the end of the ata list fails. A null
                // on either side skips that column, so only two non-null, differing values reject.
                // Example: an OF with 3 rows against an ata with 2 items fails at i = 2.
                if(i >= materiais_ata.size()
                        || (materiais_of.get(i)[0] != null && materiais_ata.get(i)[0] != null && !materiais_of.get(i)[0].equals(materiais_ata.get(i)[0])) 
                        || (materiais_of.get(i)[1] != null && materiais_ata.get(i)[1] != null && !materiais_of.get(i)[1].equals(materiais_ata.get(i)[1]))){
                    Util.mensagemAlerta("Os itens inclusos nesta OF não pertencem a ata, verifique!");
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isBloquearPrazo() {
        return bloquearPrazo;
    }

    public void setBloquearPrazo(boolean bloquearPrazo) {
        this.bloquearPrazo = bloquearPrazo;
    }

    public boolean isExibirAvisoPenalidade() {
        return exibirAvisoPenalidade;
    }

    public void setExibirAvisoPenalidade(boolean exibirAvisoPenalidade) {
        this.exibirAvisoPenalidade = exibirAvisoPenalidade;
    }
}
