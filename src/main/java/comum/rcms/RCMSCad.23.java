package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    
    String id_orgao;
    int id_exercicio;
    
    public String id_usuario;
    public boolean administrador;
    
    private boolean verificarDadosProcesso;
    
    private boolean iniciando = true;
    
    RCMSItens itens;
    
    private boolean validarAdiantamento;
    
    private boolean pesquisarFornecedor;
    
    private boolean validarFinalidadeFundeb;
    
    private boolean pesquisarSomenteCNPJ;
    
    private boolean compraAutomatica;
    
    public boolean limiteFornecedor;
    
    private double valorLimiteFornecedor;
    
    private double valorLimiteFornecedorEngenharia;
    
    private boolean verificarVencimentoAta;
    
    private String email_notificacao_ata;
    
    private boolean exibirAvisoMaterialSemVinculoCatalogo;
    
    private DadosFiscalizacao dados_fiscalizacao;
    
    private DadosFormularioObras dados_formulario_obras;
    
    private boolean exige_preenchimento_fiscalizacao;
    
    private boolean bloquear_rcms_sem_itens;
    
    public int id_modalidade = 0;
    
    private RcmsDadosFaseIV rcmsDadosFaseIV;
    
    private double VALOR_UFESP = 0;
    
    private int LIMITE_UFESP = 250;
    
    private boolean preencherFaseIv = false;
    
    private boolean adicionarAbaFaseIv = true;
    
    private boolean exigirDadosResponsavelCotacao;
    
    private boolean bloqMovimentoAntesForn = false;
    
    private boolean exigirFormularioObras;
    
    private boolean bloquearTotal;
    
    private javax.swing.JButton btnResponsavelCotacao;
    private javax.swing.JCheckBox chkAdiantamento;
    private javax.swing.JCheckBox chkAguardandoGabinete;
    private javax.swing.JCheckBox chkAutorizado;
    private javax.swing.JCheckBox chkBloqueadoCompra;
    private javax.swing.JCheckBox chkCompraDireta;
    private javax.swing.JCheckBox chkCotacao;
    public javax.swing.JCheckBox chkCotacaoProcesso;
    private javax.swing.JCheckBox chkEncaminhadoGabinete;
    private javax.swing.JCheckBox chkImpressaoAutorizada;
    private javax.swing.JCheckBox chkMemorialDescritivo;
    private javax.swing.JCheckBox chkObra;
    private javax.swing.JCheckBox chkReforco;
    public javax.swing.JCheckBox chkServico;
    /**
     * The tabbed pane is static, so every open form shares the same pane and its tabs.
     */
    public static javax.swing.JTabbedPane tabPrincipal;
    public componente.EddyFormattedTextField txtAta;
    private componente.EddyNumericField txtCodDestino;
    public componente.EddyFormattedTextField txtContrato;
    private componente.EddyFormattedTextField txtConvenio;
    private componente.EddyFormattedTextField txtDataCotacao;
    private componente.EddyNumericField txtDesconto;
    public javax.swing.JTextField txtDocumento;
    private javax.swing.JTextField txtJustificativa;
    private javax.swing.JTextField txtJustificativaCotacao;
    public componente.EddyFormattedTextField txtLicitacao;
    private javax.swing.JTextField txtLocalEntrega;
    private javax.swing.JComboBox txtModalidade;
    private javax.swing.JTextField txtObservacao;
    private javax.swing.JTextField txtPeriodo;
    private javax.swing.JComboBox txtPrazo;
    private javax.swing.JTextField txtPrazoD;
    public javax.swing.JTextField txtProcesso;
    private javax.swing.JTextField txtRequerente;
    private javax.swing.JComboBox txtStatus;
    private javax.swing.JComboBox txtTipo;

    /**
     * Imports the header, items and quotations of another requisition into this form; the source
     * is looked up by id_rcms and the id_exercicio parameter, and the copies are written with this
     * form's own id_exercicio field and id_rcms.
     */
    private void importarRcms(int id_rcms, int id_exercicio) {
        // This existence check runs before the overwrite question, so the user is never asked
        // about a requisition that does not exist.
        String sql = "SELECT 1 FROM RCMS WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            if(!qry.next()){
                Util.mensagemAlerta("Requisição não foi encontrada");
                return;
            }
            
            // The answer applies only to the text fields below; the combo boxes and check boxes
            // are always replaced by the source values.
            boolean sobrepor_campos = Util.confirmado("Deseja sobrepor os campos já preenchidos?");
            
            sql = "SELECT PERIODO, ID_DESTINO, DATA_COTACAO_PROCESSO, ID_PRAZO, \n"
                        + "   ID_CONTRATO , ID_MODALIDADE, DOCUMENTO, REQUERENTE, \n"
                        + "   ID_LICITACAO, ID_PROCESSO, ATA_REGISTRO, VL_DESCONTO, \n"
                        + "   PREVISAOPAG, ID_CONVENIO, TIPO_RCMS, TIPO_STATUS, \n"
                        + "   OBSERVACAO, LOCAL_ENTREGA, JUSTIFICATIVA, JUSTIFICATIVA_COTACAO, \n"
                        + "   AUTORIZADO_COMPRA, COTACAO, RCMS_LICITACAO, \n"
                        + "   COMPRA_DIRETA, BLOQUEADO_COMPRA, ENCAMINHADO_GABINETE, \n"
                        + "   AGUARDANDO_AUT_GABINETE, COTACAO_PROCESSO, OBRA, \n"
                        + "   ADIANTAMENTO, REFORCO, SERVICO, AUTORIZADA_IMPRESSAO\n"
                        + "   \nFROM RCMS WHERE ID_RCMS = " + id_rcms + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ID_EXERCICIO = " + id_exercicio;
            qry = acesso.getConexao().createStatement().executeQuery(sql);
            // When the existence check passed but this query returns no row, nothing is copied and
            // the success message is still shown.
            if (qry.next()) {
                // Campos já preenchidos só são trocados se o usuário optar por sobrepor
                txtPeriodo.setText(!txtPeriodo.getText().trim().isEmpty()
                        && !sobrepor_campos ?  txtPeriodo.getText() : qry.getString("PERIODO"));
                txtCodDestino.setText(!txtCodDestino.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtCodDestino.getText() : qry.getString("ID_DESTINO"));
                // Masked fields are compared after removing the mask, so a field that shows only
                // its mask characters counts as empty and is filled from the source.
                txtDataCotacao.setText(!Util.desmascarar(txtDataCotacao.getMask(), txtDataCotacao.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtDataCotacao.getText() : Util.parseSqlToBrDate(qry.getDate("DATA_COTACAO_PROCESSO")));
                // The combo selections are replaced whatever the overwrite answer is; the empty
                // label means the match depends on the value part of CampoValor.
                CampoValor cv = new CampoValor("", qry.getString("ID_PRAZO"));
                txtPrazo.setSelectedItem(cv);
                txtContrato.setText(!Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtContrato.getText() : qry.getString("ID_CONTRATO"));
                cv = new CampoValor("", qry.getString("ID_MODALIDADE"));
                txtModalidade.setSelectedItem(cv);
                txtDocumento.setText(!txtDocumento.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtDocumento.getText() : qry.getString("DOCUMENTO"));
                txtRequerente.setText(!txtRequerente.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtRequerente.getText() : qry.getString("REQUERENTE"));
                txtLicitacao.setText(!Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtLicitacao.getText() : qry.getString("ID_LICITACAO"));
                txtProcesso.setText(!txtProcesso.getText().trim().isEmpty()
                        && !sobrepor_campos? txtProcesso.getText() : qry.getString("ID_PROCESSO"));
                txtAta.setText(!Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtAta.getText() : qry.getString("ATA_REGISTRO"));
                // A non-empty discount box keeps its own numeric value instead of its text, so a
                // value typed by the user survives when there is no overwrite.
                txtDesconto.setValue(!txtDesconto.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtDesconto.getNumberValue() : qry.getDouble("VL_DESCONTO"));
                txtPrazoD.setText(!txtPrazoD.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtPrazoD.getText() : qry.getString("PREVISAOPAG"));
                txtConvenio.setText(!Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim().isEmpty()
                        && !sobrepor_campos ? txtConvenio.getText() : qry.getString("ID_CONVENIO"));
                cv = new CampoValor("", qry.getString("TIPO_RCMS"));
                txtTipo.setSelectedItem(cv);
                cv = new CampoValor("", qry.getString("TIPO_STATUS"));
                txtStatus.setSelectedItem(cv);
                txtObservacao.setText(!txtObservacao.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtObservacao.getText() : qry.getString("OBSERVACAO"));
                txtLocalEntrega.setText(!txtLocalEntrega.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtLocalEntrega.getText() : qry.getString("LOCAL_ENTREGA"));
                txtJustificativa.setText(!txtJustificativa.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtJustificativa.getText() : qry.getString("JUSTIFICATIVA"));
                txtJustificativaCotacao.setText(!txtJustificativaCotacao.getText().trim().isEmpty()
                        && !sobrepor_campos ? txtJustificativaCotacao.getText() : qry.getString("JUSTIFICATIVA_COTACAO"));
                // This check is the only one with the opposite default: a null or any value other
                // than "N" leaves it selected, while the others need an exact "S".
                chkAutorizado.setSelected(!"N".equals(qry.getString("AUTORIZADO_COMPRA")));
                chkCotacao.setSelected("S".equals(qry.getString("COTACAO")));
                chkMemorialDescritivo.setSelected("S".equals(qry.getString("RCMS_LICITACAO")));
                chkCompraDireta.setSelected("S".equals(qry.getString("COMPRA_DIRETA")));
                chkBloqueadoCompra.setSelected("S".equals(qry.getString("BLOQUEADO_COMPRA")));
                chkEncaminhadoGabinete.setSelected("S".equals(qry.getString("ENCAMINHADO_GABINETE")));
                chkAguardandoGabinete.setSelected("S".equals(qry.getString("AGUARDANDO_AUT_GABINETE")));
                chkCotacaoProcesso.setSelected("S".equals(qry.getString("COTACAO_PROCESSO")));
                chkObra.setSelected("S".equals(qry.getString("OBRA")));
                chkAdiantamento.setSelected("S".equals(qry.getString("ADIANTAMENTO")));
                chkReforco.setSelected("S".equals(qry.getString("REFORCO")));
                chkServico.setSelected("S".equals(qry.getString("SERVICO")));
                chkImpressaoAutorizada.setSelected("S".equals(qry.getString("AUTORIZADA_IMPRESSAO")));
                
                // Outside initialization the imported header is saved before any item is copied,
                // because the items are linked to getId_rcms(); a failed save stops the import
                // with no items added. During initialization the save is skipped.
                if(!iniciando && !salvarRCMS())
                    return;
                
                // The focus-lost handler is called with a null event so the destination details
                // are refreshed from the imported code.
                txtCodDestinoFocusLost(null);
                
                sql = "SELECT ID_REGRCMS, QUANTIDADE, UNIDADE, DESCRICAO, ID_MATERIAL, ID_ESTOQUE, \n"
                        + "   ID_REFERENCIA, MARCA, VL_UNITARIO, ID_PROCESSO_ITEM \n"
                        + "FROM RCMS_ITEM \n"
                        + "WHERE ID_RCMS = " + id_rcms + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ID_EXERCICIO = " + id_exercicio;
                qry = acesso.getConexao().createStatement().executeQuery(sql);
                // Items are copied one at a time, and quotations follow each item, so every
                // quotation row is linked to the new id of its own item.
                while(qry.next()) {
                    // Each copied item gets a new id from the generator, so the source item is
                    // never reused, and importing the same requisition twice creates duplicate
                    // items.
                    int id_itemrcms = Acesso.generatorFirebird(acesso.getConexao(), "GEN_RCMS_ITEM");
                    sql = "INSERT INTO RCMS_ITEM(ID_REGRCMS, QUANTIDADE, UNIDADE, \n"
                                + "DESCRICAO, ID_MATERIAL, ID_ESTOQUE, ID_REFERENCIA, \n"
                                + "MARCA, VL_UNITARIO, ID_PROCESSO_ITEM, ID_ORGAO, ID_EXERCICIO, ID_RCMS) VALUES( \n"
                            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    try{
                        PreparedStatement psItem = acesso.getConexao().prepareStatement(sql);
                        psItem.setInt(1, id_itemrcms);
                        psItem.setDouble(2, qry.getDouble("QUANTIDADE"));
                        psItem.setString(3, qry.getString("UNIDADE"));
                        psItem.setString(4, qry.getString("DESCRICAO"));
                        psItem.setString(5, qry.getString("ID_MATERIAL"));
                        // setObject keeps a null stock id as null, while the getInt calls for
                        // reference and process item turn a null into 0.
                        psItem.setObject(6, qry.getObject("ID_ESTOQUE"));
                        psItem.setInt(7, qry.getInt("ID_REFERENCIA"));
                        psItem.setString(8, qry.getString("MARCA"));
                        psItem.setDouble(9, qry.getDouble("VL_UNITARIO"));
                        psItem.setInt(10, qry.getInt("ID_PROCESSO_ITEM"));
                        psItem.setString(11, id_orgao);
                        // The field is used here, not the parameter of the same name, because the
                        // copy belongs to this form's fiscal year even when the source belongs to
                        // another.
                        psItem.setInt(12, this.id_exercicio);
                        psItem.setObject(13, this.getId_rcms());
                        psItem.executeUpdate();
                    }catch(Exception ex){
                        Util.mensagemErro("Erro ao buscar itens da requisição");
                        ex.printStackTrace();
                    }
                    // Cotações só são copiadas quando há ata ou contrato informado
                    if(Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                            && Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()) {
                        continue;
                    }
                    // Quotations are looked up by the source item id alone, because ID_REGRCMS
                    // identifies the item without the organ or year.
                    sql = "SELECT ID_FORNECEDOR, VALOR, VENCEDOR \n"
                            + "FROM RCMS_FORNECE_ITEM  \n"
                            + "WHERE ID_REGRCMS = " + qry.getInt("ID_REGRCMS");
                    ResultSet qryFornece = acesso.getConexao().createStatement().executeQuery(sql);
                    while(qryFornece.next()){
                        sql = "INSERT INTO RCMS_FORNECE_ITEM(ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VALOR, VENCEDOR) VALUES(" 
                                + "?, ?, ?, ?, ?, ?, ?)";
                        try{
                            PreparedStatement psFornece = acesso.getConexao().prepareStatement(sql);
                            // The new item id is used here, not the source ID_REGRCMS, so the
                            // copied quotation belongs to the copied item.
                            psFornece.setInt(1, id_itemrcms);
                            psFornece.setInt(2, this.id_exercicio);
                            psFornece.setString(3, id_orgao);
                            psFornece.setObject(4, this.getId_rcms());
                            psFornece.setInt(5, qryFornece.getInt("ID_FORNECEDOR"));
                            psFornece.setDouble(6, qryFornece.getDouble("VALOR"));
                            psFornece.setString(7, qryFornece.getString("VENCEDOR"));
                            psFornece.executeUpdate();
                        }catch(Exception ex){
                            Util.mensagemErro("Erro ao inserir cotações do item");
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // This message appears whenever no exception escapes, even after an item or quotation
            // insert reported its own error.
            Util.mensagemInformacao("Requisição importada com sucesso");
            // The item table is refreshed only when the item panel exists; otherwise the copied
            // items appear only when the panel is built.
            if(itens != null)
                itens.preencherTabelaItem();
            
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar existência da requisição");
            ex.printStackTrace();
        }
    }

    public void setVerificarDadosProcesso(boolean verificarDadosProcesso) {
        this.verificarDadosProcesso = verificarDadosProcesso;
    }

    public void setPesquisaFornecedor(boolean pesquisa) {
        this.pesquisarFornecedor = pesquisa;
    }

    public void setValidarFinalidadeFundeb(boolean validarFinalidadeFundeb) {
        this.validarFinalidadeFundeb = validarFinalidadeFundeb;
    }
    
    /**
     * Does nothing unless validarAdiantamento is set. With advance selected, the modality is
     * forced to "9" and locked; clearing it unlocks the modality and leaves the previous selection
     * in place.
     */
    private void setAdiantamento(boolean limparFornecedor) {
        if(validarAdiantamento && chkAdiantamento.isSelected()) {
            txtModalidade.setSelectedItem(new CampoValor("OUTROS NÃO APLICÁVEL", "9"));
            txtModalidade.setEnabled(false);
            preencherSubelemento();
            // The supplier list, the supplier rows and the supplier fields are cleared together so
            // they stay in step.
            if(limparFornecedor) {
                fornecedores.clear();
                removerFornecedores();
                limparFornecedores();
            }
        } else if (validarAdiantamento){
            txtModalidade.setEnabled(true);
            preencherSubelemento();
        }
    }

    /**
     * This can only enable tab index 3; passing false leaves the tab in its current state.
     */
    public void setHabilitarImportLicitacao(boolean habilitarImportLicitacao) {
        if(habilitarImportLicitacao)
            tabPrincipal.setEnabledAt(3, true);
    }

    /**
     * A matching profile forces advance mode and disables the check box, so the user cannot turn
     * it off.
     */
    public void setIdPerfil(int idPerfil) {
        boolean perfilUsuario = RCMSCad.getPerfil(acesso, idPerfil);
        if(perfilUsuario){
            chkAdiantamento.setSelected(true);
            setAdiantamento(true);
            chkAdiantamento.setEnabled(false);
        }
    }

    public void setPesquisarSomenteCNPJ(boolean pesquisarSomenteCNPJ) {
        this.pesquisarSomenteCNPJ = pesquisarSomenteCNPJ;
    }
    
    public void setCompraAutomatica(boolean compraAutomatica){
        this.compraAutomatica = compraAutomatica;
    }
    
    public boolean getCompraAutomatica(){
        return this.compraAutomatica;
    }

    /**
     * The list itself is returned, so the caller's changes go straight into this form's supplier
     * list.
     */
    public List<Fornecedor> getFornecedores() {
        return fornecedores;
    }

    public void setLimiteFornecedor(boolean limiteFornecedor) {
        this.limiteFornecedor = limiteFornecedor;
    }

    public void setValorLimiteFornecedor(double valorLimiteFornecedor) {
        this.valorLimiteFornecedor = valorLimiteFornecedor;
    }

    public void setValorLimiteDispensa(double valorLimiteDispensa){
    }

    public void setVerificarVencimentoAta(boolean verificarVencimentoAta) {
        this.verificarVencimentoAta = verificarVencimentoAta;
    }

    public String getEmail_notificacao_ata() {
        return email_notificacao_ata;
    }

    public void setEmail_notificacao_ata(String email_notificacao_ata) {
        this.email_notificacao_ata = email_notificacao_ata;
    }

    public boolean isExibirAvisoMaterialSemVinculoCatalogo() {
        return exibirAvisoMaterialSemVinculoCatalogo;
    }

    public void setExibirAvisoMaterialSemVinculoCatalogo(boolean exibirAvisoMaterialSemVinculoCatalogo) {
        this.exibirAvisoMaterialSemVinculoCatalogo = exibirAvisoMaterialSemVinculoCatalogo;
        if(itens != null)
            itens.setExibirAvisoMaterialSemVinculoCatalogo(exibirAvisoMaterialSemVinculoCatalogo);
    }

    public boolean isExige_preenchimento_fiscalizacao() {
        return exige_preenchimento_fiscalizacao;
    }

    /**
     * Turning the requirement on runs the sub-element handler with a null event so the inspection
     * rule applies to the current selection; turning it off runs nothing.
     */
    public void setExige_preenchimento_fiscalizacao(boolean exige_preenchimento_fiscalizacao) {
        this.exige_preenchimento_fiscalizacao = exige_preenchimento_fiscalizacao;
        if(exige_preenchimento_fiscalizacao)
            txtSubelementoActionPerformed(null);
    }

    public DadosFiscalizacao getDados_fiscalizacao() {
        return dados_fiscalizacao;
    }

    /**
     * A non-null value opens the inspection dialog setup with false; null only clears the field.
     */
    public void setDados_fiscalizacao(DadosFiscalizacao dados_fiscalizacao) {
        this.dados_fiscalizacao = dados_fiscalizacao;
        if(dados_fiscalizacao != null)
            iniciaDlgFiscalizacao(false);
    }

    public DadosFormularioObras getDados_formulario_obras() {
        return dados_formulario_obras;
    }

    public void setDados_formulario_obras(DadosFormularioObras dados_formulario_obras) {
        this.dados_formulario_obras = dados_formulario_obras;
    }

    public boolean isBloquear_rcms_sem_itens() {
        return bloquear_rcms_sem_itens;
    }

    public void setBloquear_rcms_sem_itens(boolean bloquear_rcms_sem_itens) {
        this.bloquear_rcms_sem_itens = bloquear_rcms_sem_itens;
    }
    
    /**
     * Reads the UFESP value for the organ and year and adds the Phase IV tab when the requisition
     * reaches the limit. If no parameter row exists, VALOR_UFESP keeps its previous value, which
     * starts at 0 and blocks the tab.
     */
    public void preencherDadosFaseIV(boolean preencher) {
        this.preencherFaseIv = preencher;
        adicionarAbaFaseIv = true;
        try {
            String sql = "SELECT VALOR_UFESP \n"
                    + "FROM COMPRA_PARAMETRO \n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND ID_EXERCICIO = " + id_exercicio;
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next())
                VALOR_UFESP = rs.getDouble("VALOR_UFESP");
            // Aba da Fase IV só aparece na modalidade 5 quando o valor atinge o limite em UFESP
            if(preencher 
                    && txtModalidade.getSelectedItem() != null
                    && ((CampoValor) txtModalidade.getSelectedItem()).getCampo().equals("5")
                && VALOR_UFESP > 0 && this.getVlRcms() >= (VALOR_UFESP * LIMITE_UFESP)) {
                // The panel gets the modality field and the process text as they are at this call;
                // later edits are not passed to it.
                rcmsDadosFaseIV = new RcmsDadosFaseIV(acesso, this.getId_rcms(), id_exercicio, id_orgao, id_modalidade, txtProcesso.getText().trim());
                tabPrincipal.add("F5 - Fase IV", rcmsDadosFaseIV);
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar valor UFESP");
            ex.printStackTrace();
        }
    }

    public boolean isExigirDadosResponsavelCotacao() {
        return exigirDadosResponsavelCotacao;
    }

    /**
     * The button is shown only when editing an existing requisition that already has quotations
     * and the rule is on.
     */
    public void setExigirDadosResponsavelCotacao(boolean exigirDadosResponsavelCotacao) {
        this.exigirDadosResponsavelCotacao = exigirDadosResponsavelCotacao;
        this.btnResponsavelCotacao.setVisible(!isInsercao() && exigirDadosResponsavelCotacao && possuiCotacoes());
    }

    /**
     * The check box is shown only when the block is on and the user is an administrator or is
     * authorized; the authorization lookup is skipped for administrators.
     */
    public void setBloquearRequisicaoSemCotacoes(boolean bloquearRequisicaoSemCotacoes) {
        chkImpressaoAutorizada.setVisible(bloquearRequisicaoSemCotacoes && (administrador || isUsuarioAutorizado(id_usuario)));
    }

    public void setBloqMovimentoAntesForn(boolean bloqMovimentoAntesForn) {
        this.bloqMovimentoAntesForn = bloqMovimentoAntesForn;
    }

    public void setValorLimiteFornecedorEngenharia(double valorLimiteFornecedorEngenharia) {
        this.valorLimiteFornecedorEngenharia = valorLimiteFornecedorEngenharia;
    }

    public boolean isExigirFormularioObras() {
        return exigirFormularioObras;
    }

    public void setExigirFormularioObras(boolean exigirFormularioObras) {
        this.exigirFormularioObras = exigirFormularioObras;
    }

    public void setBloquearTotal(boolean bloquearTotal) {
        this.bloquearTotal = bloquearTotal;
    }
    
}
