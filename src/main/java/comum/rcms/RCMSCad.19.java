package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private String[] chaveRcms;
    private Integer id_rcms = null;  // agora diz respeito à numeração da RCMS
    String id_orgao;
    int id_exercicio;
    boolean usarFichaDespesa; //Configuração indicando o usuario vai ou não atribuir uma ficha para todo o formulário.
    private boolean salvarImprimir;
    public boolean administrador;
    private boolean iniciando = true;
    private boolean inserindo;
    RCMSItens itens; //eddymodel e viewer do grid q controla os itens
    RCMSCotacao cotacao; //eddy viewer e model q controla os bt de fornecedores e compras e tbm se ficha é enviada na requisição
    private boolean usarFichaDespesaControle;
    private boolean tentando_salvar = false;
    private boolean clicou_outra_aba = false;
    private boolean bloquear_rcms_sem_itens;
    private RcmsDadosFaseIV rcmsDadosFaseIV;
    private boolean adicionarAbaFaseIv = true;
    private boolean podeSalvar = false;
    private final List<String[]> cotacoes;
    private boolean bloqMovimentoAntesForn = false;
    private boolean bloquearTotal;

    enum StatusTabela {
        INSERCAO, ALTERACAO, NAVEGACAO
    };
    
    private JCheckBox chkAguardandoGabinete;
    private JCheckBox chkAutorizado;
    public JCheckBox chkCotacaoProcesso;
    private JCheckBox chkEncaminhadoGabinete;

    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel24;
    private JPanel jPanel1;
    private JPanel pnlFornecedores;
    private JPanel pnlSaldo;
    public static JTabbedPane tabPrincipal;
    private JTextField txtAplicacaoFicha;
    private EddyNumericField txtCodFicha;

    private JTextField txtCodPrazo;
    private EddyFormattedTextField txtCodSubelemento;
    private EddyFormattedTextField txtData;

    private JComboBox txtFicha;
    public JTextField txtProcesso;
    private JTextField txtRecurso;
    private JTextField txtRequerente;

    public JComboBox txtSubelemento;
    private JTextField txtUnidade;

    private void pnlItensComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlItensComponentShown
        
        clicou_outra_aba = true;
        if (!iniciando && !salvarRCMS()) {
            tabPrincipal.setSelectedIndex(0);
            return;
        }
        // Fora do modo de navegação, libera os campos do item para edição
        if (itens.statusTabela != StatusTabela.NAVEGACAO) {
            itens.definirCamposEditaveis();
        }
        if (itens.eddyModel.getRowCount() == 0) {
            itens.inserirItem();
        }
    }//GEN-LAST:event_pnlItensComponentShown

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtData.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void pnlImportarLicitacaoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlImportarLicitacaoComponentShown
        clicou_outra_aba = true;
        exibirImportarLicitacao();
    }//GEN-LAST:event_pnlImportarLicitacaoComponentShown

    private void pnlCotacaoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlCotacaoComponentHidden
        //Se a requisição ultrapassar o valor de 250 UFESPs, deve-se exibir uma aba para preencher as informações facultativas da requisição
        if (tabPrincipal.getTabCount() <= 4 && necessarioFaseIV()) {
            adicionarAbaFaseIv = false;
            Util.mensagemInformacao("O valor da requisição ultrapassa 250 UFESP.\nÉ necessário preencher a aba \"Fase IV\"");
            preencherDadosFaseIV(true);
            rcmsDadosFaseIV.setId_rcms(getId_rcms());
            String id_despesa = ((CampoValor)txtSubelemento.getSelectedItem()).getValor();
            id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);
            rcmsDadosFaseIV.selecionaClassificacaoDespesa(id_despesa);

        } else if (tabPrincipal.getTabCount() > 4 && !necessarioFaseIV()) {
            tabPrincipal.remove(tabPrincipal.getTabCount() - 1);
        }
    }//GEN-LAST:event_pnlCotacaoComponentHidden

    private void pnlCotacaoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlCotacaoComponentShown
        clicou_outra_aba = true;
        if (!isInsercao() && semFornecedor() && pnlFornecedores.getComponentCount() == 0) {
            tabPrincipal.setSelectedIndex(0);
            JOptionPane.showMessageDialog(this, "Adicione algum fornecedor antes de prosseguir.", "Atenção", JOptionPane.WARNING_MESSAGE);
        } else {
            if (!iniciando && !isInsercao() && itens.statusTabela != StatusTabela.NAVEGACAO) {
                itens.salvarItem();
            }
            if (itens != null) {
                cotacao.setBloquearTotal(bloquearTotal);
                cotacao.exibirItensFornecedores(itens.getOrdemItens());
                int idxSelecao = itens.tblItem.getSelectedRow();
                if (idxSelecao != -1) {
                    if (itens.chavesItens.size() > idxSelecao) {
                        int id_regrcms = Integer.parseInt(itens.chavesItens.get(idxSelecao)[0]);
                        ItemFornecedor item = cotacao.itensFornecedores.get(id_regrcms);
                        RCMSCotacao.pnlItemFornecedor.scrollRectToVisible(item.getBounds());
                        item.obterFocoNoPrimeiroFornecedor();
                    }
                }
            }
        }
    }//GEN-LAST:event_pnlCotacaoComponentShown

    private void lblAjuda1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAjuda1MouseClicked
        Util.abrirURL("http://ajuda.example/helpwiki/index.php/Comum/Cadastro de Requisições");
    }//GEN-LAST:event_lblAjuda1MouseClicked

    private void btnIncluirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnIncluirActionPerformed
        if (cotacao.alterando_valor_cotacao || !verificaEmailFornecedores()) {
            return;
        }
        if (!validarSalvar()) {
            return;
        }
        if (bloqMovimentoAntesForn && !verificarDataFornecedor()) {
            return;
        }

        if (Alteracao()) {
            validarDesbloqueio();
        }

        if (itens.statusTabela != StatusTabela.NAVEGACAO && !itens.salvarItem()) {
            return;
        }

        // Caso seja uma inclusão, essa rotina atualiza o registro 0;
        // Caso seja uma alteração, essa rotina atualiza somente o registro atual (OBS. NUNCA deve ser usada dentro de uma navegação)
        if (aplicar()) {
            if (inserindo) {
                positivarIdRcms();    // passa o id_rcms = 0 para um número real
                if (salvarImprimir) {
                    imprimirRcms();
                }
                inserirCompraAutomatica(id_rcms);
            }
            novoRegistro();
        } else if (getUltimaMsgErro() != null) {
            Util.erro("Falha ao salvar.", getUltimaMsgErro());
        }

    } //GEN-LAST:event_btnIncluirActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        if (inserindo && !isInsercao()) {
            if (Util.confirmado("Deseja remover a RCMS ao cancelar?")) {

                String sql = "DELETE FROM RCMS WHERE ID_RCMS = " + chaveRcms[0] + " AND ID_EXERCICIO = " + chaveRcms[1]
                        + " AND ID_ORGAO = " + chaveRcms[2];
                acesso.executarSQL(sql);

            } else {
                if (itens.getRowCount() == 0 && bloquear_rcms_sem_itens) {
                    Util.mensagemAlerta("RCMS sem itens não pode ser salva");
                    return;
                } else {
                    if (!salvar())
                        return;
                    positivarIdRcms(); // passa o id_rcms = 0 para um número real
                }
            }
        } else if (!cotacoes.isEmpty()) {
            String sql = "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = " + getId_rcms() + "\n"
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + " AND ID_EXERCICIO = " + id_exercicio;
            acesso.executarUpdate(acesso.getConexao(), sql);

            for (String[] cotacao : cotacoes) {
                sql = "INSERT INTO RCMS_FORNECE_ITEM(ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VALOR, VENCEDOR , ID_COMPRA)"
                        + "VALUES(" + cotacao[0] + ","
                        + id_exercicio + ","
                        + Util.quotarStr(id_orgao) + "," + getId_rcms() + ","
                        + cotacao[1] + ","
                        + Util.extrairDouble(cotacao[2]) + ","
                        + Util.quotarStr(cotacao[3]) + ","
                        + (cotacao[4].isEmpty() ? "null" : cotacao[4]) + ")";

                if (acesso.executarUpdate(acesso.getConexao(), sql) != 1) {
                    Util.mensagemErro("Erro ao reverter dados atualizados");
                    System.out.println(acesso.getUltimaMensagem());
                    break;
                }

            }
            try {
                acesso.getConexao().commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        if (!podeSalvar) {
            reverteAlteracoesCotacao();
        }
        fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarActionPerformed
        
        if (cotacao.alterando_valor_cotacao) {
            return;
        }

        if (bloqMovimentoAntesForn && !verificarDataFornecedor()) {
            return;
        }

        boolean fechar = true;

        if (!verificaEmailFornecedores()) {
            return;
        }

        if (Alteracao()) {
            validarDesbloqueio();
        }

        if (itens.statusTabela != StatusTabela.NAVEGACAO && itens != null) {
            fechar = itens.salvarItem();
        }

        if (!validarSalvar()) {
            return;
        }

        tentando_salvar = true;
        List<Integer> ids_regrcms = new ArrayList();
        String sql = "SELECT ID_REGRCMS \n"
                + "FROM RCMS_ITEM \n"
                + "WHERE ID_RCMS = " + getId_rcms() + "\n"
                + " AND ID_EXERCICIO = " + id_exercicio + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        while (qry.next()) {
            ids_regrcms.add(qry.getInt("ID_REGRCMS"));
        }
        if (!ids_regrcms.isEmpty()) {
            for (int id_regrcms : ids_regrcms) {
                sql = "SELECT ID_FORNECEDOR, VALOR, VENCEDOR, ID_COMPRA \n"
                        + "FROM RCMS_FORNECE_ITEM \n"
                        + "WHERE ID_REGRCMS = " + id_regrcms + "\n"
                        + " AND ID_EXERCICIO = " + id_exercicio + "\n"
                        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " AND ID_RCMS = " + getId_rcms() + "\n"
                        + " AND VENCEDOR = 'S'";
                qry = acesso.newQuery(sql);

                if (!qry.next()) {
                    sql = "UPDATE RCMS_FORNECE_ITEM SET VENCEDOR = 'S' where valor = (SELECT min(valor)\n"
                            + "FROM RCMS_FORNECE_ITEM\n"
                            + "WHERE ID_REGRCMS = " + id_regrcms + "\n"
                            + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "AND ID_RCMS = " + getId_rcms() + "\n"
                            + "AND VALOR <>0) \n"
                            + "AND ID_EXERCICIO = " + id_exercicio + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "AND ID_RCMS = " + getId_rcms() + "\n"
                            + "AND ID_REGRCMS = " + id_regrcms + "\n";
                    Connection conexao = acesso.getConexao();
                    try {
                        conexao.createStatement().executeUpdate(sql);
                        conexao.commit();
                    } catch (Exception ex) {
                        Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        // Caso seja uma inclusão, essa rotina atualiza o registro 0;
        // Caso seja uma alteração, essa rotina atualiza somente o registro atual (OBS. NUNCA deve ser usada dentro de uma navegação)
        if (salvar() && aplicar()) {
            if (fechar) {
                if (inserindo) {
                    positivarIdRcms();    // passa o id_rcms = 0 para um número real
                    if (salvarImprimir) {
                        imprimirRcms();
                    }
                    inserirCompraAutomatica(id_rcms);
                }
                try {
                    acesso.getConexao().commit();
                } catch (SQLException ex) {
                    Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
                }
                fechar();
            }
        } else {
            if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        }
    } //GEN-LAST:event_btnSalvarActionPerformed

    private void btnSalvarIinformacoesComplementaresActionPerformed(ActionEvent evt) {
        if (!temErroValidacaoInformacoesComplementares()) {
            salvarInformacoesComplementares();
        }
        String sql = "DELETE FROM RCMS_FORNECE_ITEM WHERE ID_RCMS = " + getId_rcms() + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND ID_EXERCICIO = " + id_exercicio;
        acesso.executarUpdate(acesso.getConexao(), sql);

        for (String[] cotacao : cotacoes) {
            sql = "INSERT INTO RCMS_FORNECE_ITEM(ID_REGRCMS, ID_EXERCICIO, ID_ORGAO, ID_RCMS, ID_FORNECEDOR, VALOR, VENCEDOR , ID_COMPRA)"
                    + "VALUES(" + cotacao[0] + ","
                    + id_exercicio + ","
                    + Util.quotarStr(id_orgao) + "," + getId_rcms() + ","
                    + cotacao[1] + ","
                    + Util.extrairDouble(cotacao[2]) + ","
                    + Util.quotarStr(cotacao[3]) + ","
                    + (cotacao[4].isEmpty() ? "null" : cotacao[4]) + ")";

            if (acesso.executarUpdate(acesso.getConexao(), sql) != 1) {
                Util.mensagemErro("Erro ao reverter dados atualizados");
                System.out.println(acesso.getUltimaMensagem());
                break;
            }

        }
        try {
            acesso.getConexao().commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

    }

    private boolean temErroValidacaoInformacoesComplementares() {
        if (txtRequerente.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, "É necessário digitar o requerente para a requisição!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        if (txtRequerente.getText().length() < 10) {
            JOptionPane.showMessageDialog(this, "O requerente digitado deve ter mais caracteres!", "Atenção", JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    private void pnlCorpoComponentShown(ComponentEvent evt) {//GEN-FIRST:event_pnlCorpoComponentShown
        if (!administrador) {
            if (itens == null || itens.tblItem == null) {
                return;
            }
            int nLinha = itens.getRowCount();
            boolean habilitar = (nLinha == 1 && itens.statusTabela == StatusTabela.INSERCAO || nLinha == 0);

            txtFicha.setEnabled(habilitar);
            txtSubelemento.setEnabled(habilitar);
            txtCodFicha.setEditable(habilitar);
        }

        if (!iniciando) {

            if (!verificarItensProcesso()) {
                txtProcesso.setText("");
            }
        }
        //Se a requisição ultrapassar o valor de 250 UFESPs, deve-se exibir uma aba para preencher as informações facultativas da requisição
        if (adicionarAbaFaseIv && tabPrincipal.getTabCount() <= 4 && necessarioFaseIV()) {
            Util.mensagemInformacao("O valor da requisição ultrapassa 250 UFESP.\nÉ necessário preencher a aba \"Fase IV\"");
            preencherDadosFaseIV(true);
            rcmsDadosFaseIV.setId_rcms(getId_rcms());
            String id_despesa = ((CampoValor)txtSubelemento.getSelectedItem()).getValor();
            id_despesa = Util.desmascarar("#.#.##.##.##.###", id_despesa.split("-")[0]);
           
        } else if (tabPrincipal.getTabCount() > 4 && !necessarioFaseIV()) {
            tabPrincipal.remove(tabPrincipal.getTabCount() - 1);
        }
    } //GEN-LAST:event_pnlCorpoComponentShown

    private void pnlCorpoComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_pnlCorpoComponentHidden
        if (!isInsercao()) {
            salvarFornecedores();
        }
    } //GEN-LAST:event_pnlCorpoComponentHidden

    //evento para importar uma RCMS de outro exercicio
    private void lblImportarRCMSMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblImportarRCMSMouseClicked
        if (jPanel1.isVisible() && txtCodFicha.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar a ficha");
            return;
        }

        if (jPanel1.isVisible() && Util.desmascarar(txtCodSubelemento.getMask(), txtCodSubelemento.getText()).trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar o sub-elemento");
            return;
        }

        if (txtCodPrazo.getText().trim().isEmpty()) {
            Util.mensagemAlerta("É necessário informar o prazo");
            return;
        }

        JTextField txtNumeroRcms = new JTextField();
        JTextField txtNumeroExercicio = new JTextField();
        final Object[] message = {
            "RCMS: ", txtNumeroRcms,
            "Exercício: ", txtNumeroExercicio
        };
        int option = JOptionPane.showConfirmDialog(this, message, "Dados da requisição a ser importada", 2);
        if (!Util.isInteger(txtNumeroRcms.getText().trim())) {
            Util.mensagemAlerta("Digite um número de requisição válido");
            return;
        }
        if (!Util.isInteger(txtNumeroExercicio.getText().trim())) {
            Util.mensagemAlerta("Digite um exercício válido");
            return;
        }
        int id_rcms = Util.extrairInteiro(txtNumeroRcms.getText().trim());
        int id_exercicio = Util.extrairInteiro(txtNumeroExercicio.getText().trim());
        if (option == 0) {
            if (txtNumeroRcms.getText().trim().isEmpty() || txtNumeroExercicio.getText().trim().isEmpty()) {
                Util.mensagemErro("É necessário preencher os dois campos do formulário para continuar");
                return;
            } else {
                importarRcms(id_rcms, id_exercicio);
            }
        }

    }//GEN-LAST:event_lblImportarRCMSMouseClicked

    private void chkImpressaoAutorizadaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkImpressaoAutorizadaActionPerformed
    }//GEN-LAST:event_chkImpressaoAutorizadaActionPerformed

    private void txtStatusKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtStatusKeyPressed
    }//GEN-LAST:event_txtStatusKeyPressed

    private void txtStatusItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtStatusItemStateChanged
    }//GEN-LAST:event_txtStatusItemStateChanged

    private void chkEncaminhadoGabineteMouseClicked(MouseEvent evt) {//GEN-FIRST:event_chkEncaminhadoGabineteMouseClicked
        try {
            if (chkEncaminhadoGabinete.isSelected()) {
                chkAutorizado.setSelected(false);
                chkAutorizado.setEnabled(false);
                salvarDataHoraTramite(acesso.getConexao(), "DATA_ENCAMINHADO_GABINETE", chkEncaminhadoGabinete.isSelected());
            } else {
                chkAutorizado.setEnabled(true);
                salvarDataHoraTramite(acesso.getConexao(), "DATA_ENCAMINHADO_GABINETE", chkEncaminhadoGabinete.isSelected());
            }
        } catch (SQLException e) {
        }
    }//GEN-LAST:event_chkEncaminhadoGabineteMouseClicked

    //evento responsável por setar se a cotação pode ser procesada, caso contrario a ficha de despesa não é exibida
    private void chkCotacaoProcessoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkCotacaoProcessoActionPerformed
        try {
            if (cotacao != null) {
                cotacao.setVerificarSaldo((!chkCotacaoProcesso.isSelected() && usarFichaDespesa));
                cotacao.setBloquearTotal(bloquearTotal);
            }
            if (usarFichaDespesaControle) {
                usarFichaDespesa = !chkCotacaoProcesso.isSelected();
            }
            jPanel1.setVisible(usarFichaDespesaControle);
            pnlSaldo.setVisible(usarFichaDespesa);
            jLabel21.setVisible(usarFichaDespesa);
            txtRecurso.setVisible(usarFichaDespesa);
            jLabel24.setVisible(usarFichaDespesa);
            txtAplicacaoFicha.setVisible(usarFichaDespesa);
            jLabel22.setVisible(usarFichaDespesa);
            txtUnidade.setVisible(usarFichaDespesa);
            usarFichaDespesa = usarFichaDespesaControle;
            //Salva a alteração do campo na tabela de requisição
            if (id_rcms != null && id_rcms != 0) {
                String sql = "update rcms set cotacao_processo = " + (chkCotacaoProcesso.isSelected() ? "'S'" : "'N'") + " where id_rcms = " + id_rcms + " and id_orgao = " + Util.quotarStr(id_orgao) + " and id_exercicio = " + id_exercicio;
                Connection conexao = acesso.getConexao();
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
                calcularSaldo();
            }
        } catch (SQLException ex) {
            Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (chkCotacaoProcesso.isSelected()) {
            chkAutorizado.setSelected(false);
        } else {
            chkAutorizado.setSelected(true);
        }
    }//GEN-LAST:event_chkCotacaoProcessoActionPerformed

    private void chkAguardandoGabineteMouseClicked(MouseEvent evt) {//GEN-FIRST:event_chkAguardandoGabineteMouseClicked
        try {
            if (chkAguardandoGabinete.isSelected()) {
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_GABINETE", chkAguardandoGabinete.isSelected());
            } else {
                salvarDataHoraTramite(acesso.getConexao(), "DATA_AUTORIZACAO_GABINETE", chkAguardandoGabinete.isSelected());
            }
        } catch (SQLException e) {
        }
    }//GEN-LAST:event_chkAguardandoGabineteMouseClicked

    private void txtDocumentoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDocumentoFocusLost
    }//GEN-LAST:event_txtDocumentoFocusLost

    private void chkBloqueadoCompraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkBloqueadoCompraActionPerformed
    }//GEN-LAST:event_chkBloqueadoCompraActionPerformed
}
