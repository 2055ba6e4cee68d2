package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.ConvenioCad;

import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Tela de cadastro da Requisição de Compra de Material/Serviço (RCMS), que é a
 * requisição interna de compra
 *
 */
public class RCMSCad extends ModeloCadastro {
    public Acesso acesso;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnDesbloquear;
    private javax.swing.JButton btnIncluir;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JButton btnSalvarSomente;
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
    private javax.swing.JComboBox comboReserva;
    private javax.swing.JLabel lblCota1;
    private javax.swing.JLabel lblCota2;
    private componente.EddyNumericField txtCodFicha;
    private componente.EddyFormattedTextField txtConvenio;
    public componente.EddyNumericField txtCota;
    private componente.EddyFormattedTextField txtData;
    private javax.swing.JComboBox txtFicha;
    private javax.swing.JLabel txtMsg;
    private componente.EddyNumericField txtOrcada;
    private javax.swing.JComboBox txtPlaca;
    private javax.swing.JComboBox txtPrazo;
    public javax.swing.JTextField txtProcesso;
    private componente.EddyNumericField txtSaldoCota;
    private componente.EddyNumericField txtSaldoFicha;
    public javax.swing.JComboBox txtSubelemento;

    /**
     * A chave primária da RCMS<br>
     * chave[0]: ID_RCMS<br>
     * chave[1]: ID_EXERCICIO<br>
     * chave[2]: ID_ORGAO
     */
    private String[] chaveRcms;

    /**
     * String que diz o orgão utilizado no sistema
     */
    String id_orgao;

    /**
     * Inteiro correspondente ao exercício
     */
    int id_exercicio;

    /**
     * Boolean que é verdade se a RCMS está bloqueada para análise da Divisão de Compras
     */
    private boolean bloqueado;

    /**
     * Boolean que é verdade se o usuário pode desbloquear uma RCMS
     */
    private boolean podeDesbloquear;

    /**
     * Boolean que é verdade se o usuário atual é um administrador
     */
    public boolean administrador;

    /**
     * true se a cota é controlada por mês.
     */
    private boolean cotaMensal;

    /**
     * true se a cota é controlada por ano.
     */
    private boolean cotaAnual;

    /**
     * true enquanto o formulário está sendo iniciado; impede o cálculo do saldo.
     */
    private boolean iniciando = true;

    /**
     * Mês que o usuário está trabalhando
     */
    private int competencia;

    private boolean bloquearRcmsAoImprimir;

    private boolean dataServidor;

    private String ult_processo;

    private boolean edicaoSomente;

    private String ult_convenio = "";

    RCMSCotacao cotacao;

    private boolean bloquearPrazo;

    /**
     * Se a reserva é considerada no cálculo do saldo
     */
    private boolean validarReserva;

    private int ult_ficha = -1;
    
    private boolean isCotacaoMarcada = false;

    /**
     * Insere no formulário os valores do registro cuja chave primária está em chaveRcms
     */
    @Override
    public void inserirValoresCampos() {
        Connection c = acesso.novaTransacao();
        super.setTransacao(c);
        super.inserirValoresCampos();
        String sql = "SELECT ID_SUBELEMENTO, REFORCO, AUTORIZADO_COMPRA, AUTORIZADO,\n"
                + "          ADIANTAMENTO, SERVICO, PRAZO, BLOQUEADO, PLACA_VEICULO,\n"
                + "          DATA_AUTORIZACAO, COTACAO, ID_RESERVA_ITEM, RCMS_LICITACAO,\n"
                + "          COMPRA_DIRETA, BLOQUEADO_COMPRA, AGUARDANDO_AUT_GABINETE,\n"
                + "          COTACAO_PROCESSO, BLOQUEADO_FORNECEDOR,\n"
                + "          ENCAMINHADO_GABINETE, OBRA, AUTORIZADA_IMPRESSAO \n"
                + "FROM RCMS\n"
                + "WHERE ID_RCMS = " + chaveRcms[0] + "\n"
                + "    AND ID_EXERCICIO = " + chaveRcms[1] + "\n"
                + "    AND ID_ORGAO = " + chaveRcms[2];
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        Util.selecionarItemCombo(qry.getString(1), txtSubelemento);
        if (Util.isInteger(txtCodFicha.getText())) ult_ficha = Integer.parseInt(txtCodFicha.getText());
        ult_processo = txtProcesso.getText();
        txtCodDestinoFocusLost(null);
        ult_convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText()).trim();
        chkReforco.setSelected(qry.getString(2).equals("S"));
        chkAutorizado.setSelected(!qry.getString(3).equals("N"));
        chkAutorizado.setEnabled(!qry.getString(4).equals("S"));
        chkAdiantamento.setSelected(qry.getString(5).equals("S"));
        chkServico.setSelected(qry.getString(6).equals("S"));
        chkCotacao.setSelected(qry.getString(11).equals("S"));
        chkMemorialDescritivo.setSelected(qry.getString(13).equals("S"));
        chkCompraDireta.setSelected(qry.getString(14).equals("S"));
        chkBloqueadoCompra.setSelected(qry.getString(15).equals("S"));
        chkAguardandoGabinete.setSelected(qry.getString(16).equals("S"));
        chkCotacaoProcesso.setSelected(qry.getString(17).equals("S"));
        isCotacaoMarcada = qry.getString(17).equals("S");
        chkEncaminhadoGabinete.setSelected(qry.getString(19).equals("S"));
        chkObra.setSelected(qry.getString(20).equals("S"));
        chkImpressaoAutorizada.setSelected("S".equals(qry.getString("AUTORIZADA_IMPRESSAO")));
        // The autorizado label gets the authorization date only when AUTORIZADO is 'S' and
        // DATA_AUTORIZACAO is not empty.
        if (qry.getString(4).equals("S") && (!qry.getString(10).equals("") && !qry.getString(10).equals(""))) {
            String dataTexto = Util.parseSqlToBrDate(qry.getString(10));
            chkAutorizado.setText("Autorizado para compra em " + dataTexto);
        }
        String prazo = qry.getString(7);
        // A prazo not found in the list is added by making the combo editable and setting the text
        // directly.
        if (txtPrazo.getSelectedIndex() == -1) {
            txtPrazo.setEditable(true);
            txtPrazo.setSelectedItem(prazo);
        }

        // Carregar a reserva
        preencherReserva(true);
        CampoValor cv = new CampoValor();
        cv.setCampo(Util.extrairStr(qry.getInt("ID_RESERVA_ITEM")));
        comboReserva.setSelectedItem(cv);
        comboReserva.getItemCount();
        // update=false only refreshes the screen and the message. Nothing is written back to RCMS
        // while loading.
        setBloqueado(Util.extrairStr(qry.getString(8)).equals("S"), false);
        // A supplier-limit block shows its message only while the RCMS is also flagged BLOQUEADO.
        // Otherwise the message is cleared right away.
        if (Util.extrairStr(qry.getString(18)).equals("S")) {
            exibirMensagemRcms("Valor total supera o limite do fornecedor, no entanto, a RCMS será salva e bloqueada para análise da Divisão de Compras");
            if (!Util.extrairStr(qry.getString(8)).equals("S")) limparMensagemRcms();
        }

        // processar placa
        String veiculos = qry.getString(9);
        // PLACA_VEICULO holds plates separated by ";". Each non-blank plate is shown as "plate -
        // vehicle name", and the entries are joined by "; ".
        String[] placas = veiculos.split(";");
        StringBuilder sb = new StringBuilder();
        try {
            for (String placa : placas) {
                if (!placa.trim().isEmpty()) {
                    sql = "select NOME from FROTA_VEICULO where PLACA = " + Util.quotarStr(placa) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                    sb.append(placa).append(" - ").append(acesso.getPrimeiroValorStr(acesso.getConexao(), sql)).append("; ");
                }
            }
            // This removes the trailing "; " after the last entry. If any lookup throws, the rest
            // is skipped and the combo gets whatever was built up to that point.
            if (sb.length() != 0)sb.delete(sb.length() - 2, sb.length());
        } catch (Exception e) {}

        txtPlaca.setSelectedItem(sb.toString());
    
        // Runs last so the quotation checkbox logic sees the values loaded above.
        chkCotacaoProcessoActionPerformed(null);
    }

    public void setPodeDesbloquear(boolean b) {
        this.podeDesbloquear = b;
        // The unlock button is shown when the RCMS is already blocked. It is never hidden here
        // when permission is false.
        if (bloqueado && b) btnDesbloquear.setVisible(true);
    }

    /**
     * b sets the block state on screen. update=true also writes BLOQUEADO to the RCMS, and an
     * update that hits a row count other than one is reported as an error.
     */
    private void setBloqueado(boolean b, boolean update) {
        bloqueado = b;
        if (b) {
            this.bloqueado = b;
            if (podeDesbloquear) btnDesbloquear.setVisible(true);
            if (update) {
                exibirMensagemRcms("Valor total supera o limite de dispensa, no entanto, a RCMS será salva e bloqueada para análise da Divisão de Compras");
                String sql = "UPDATE RCMS SET BLOQUEADO = 'S'\n"
                        + "WHERE ID_RCMS = " + this.getId_rcms() + "\n"
                        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " AND ID_EXERCICIO = " + id_exercicio;
                try {
                    if (acesso.getConexao().createStatement().executeUpdate(sql) != 1)
                        Util.erro("Falha ao bloquear RCMS.", acesso.getUltimaMensagem());
                } catch (SQLException ex) {
                    Util.mensagemErro("Falha ao bloquear RCMS");
                    ex.printStackTrace();
                }
            } else {
                exibirMensagemRcms("Valor total supera o limite de dispensa. A RCMS está bloqueada para análise da Divisão de Compras");
            }
        } else {
            btnDesbloquear.setVisible(false);
            limparMensagemRcms();
            if (update) {
                String sql = "UPDATE RCMS set BLOQUEADO = 'N'\n"
                        + "WHERE ID_RCMS = " + this.getId_rcms() + "\n"
                        + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " AND ID_EXERCICIO = " + id_exercicio;
                try {
                    if (acesso.getConexao().createStatement().executeUpdate(sql) != 1)
                        Util.erro("Falha ao desbloquear RCMS.", acesso.getUltimaMensagem());
                } catch (SQLException ex) {
                    Util.mensagemErro("Falha ao desbloquear RCMS");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Gera combos
     */
    private void preencherCombos() {
        preencherModalidade();
        preencherFichaDespesa();
        preencherTipo();
        preencherStatus();
        preencherFinadidadeFundebObn();
        preencherSiops();
        if (!bloquearPrazo) preencherPrazo();
        try {
            preencherVeiculos();
        } catch (Exception e) {}
    }

    /**
     * Informa se a RCMS em questão possui itens ou não no banco.
     *
     * @return true se a RCMS possui itens
     */
    public boolean possuiItens() {
        // A new RCMS is not in the database yet, so it has no items and no query is made.
        if (isInsercao()) return false;
        String c = "ID_RCMS = " + chaveRcms[0] + " AND ID_EXERCICIO = " + chaveRcms[1]
                + " AND ID_ORGAO = " + chaveRcms[2];
        return (acesso.nItens("RCMS_ITEM", c) != 0);
    }

    /**
     * Retorna a aplicação da ficha de despesa selecionada, ou null se não houver.
     */
    private String getIdAplicacao() {
        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();
        if (cv == null) return null;
        String id_ficha = cv.getId();
        String sql = "SELECT ID_APLICACAO FROM CONTABIL_FICHA_DESPESA"
                + " WHERE ID_FICHA = " + id_ficha
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + "AND ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) return qry.getString(1);
        return null;
    }

    /**
     * Método que irá abrir o cadastro de convênio
     */
    private void novoConvenio() {
        ConvenioCad.Callback callback = new ConvenioCad.Callback() {
            @Override
            public void acao(String[] chaveNovoRegistro) {
                // A null key means no convênio was saved, and the field keeps its old value.
                if (chaveNovoRegistro != null)
                    txtConvenio.setText(Util.desmascarar("'/", chaveNovoRegistro[0]));
            }
        };
        Funcao.cadastrarConvenio(acesso, id_orgao, callback, getIdAplicacao(), competencia, id_exercicio);
    }

    public void setModoEdicaoSomente(boolean b) {
        this.edicaoSomente = b;
        // Edit-only mode swaps the include, save and cancel buttons for the single save-only
        // button.
        if (b) {
            btnIncluir.setVisible(false);
            btnSalvar.setVisible(false);
            btnCancelar.setVisible(false);
            btnSalvarSomente.setVisible(true);
        } else {
            btnIncluir.setVisible(true);
            btnSalvar.setVisible(true);
            btnCancelar.setVisible(true);
            btnSalvarSomente.setVisible(false);
        }
    }

    private boolean isRcmsImpressa() {
        String sql = "select IMPRESSO from RCMS where ID_RCMS = " + this.getId_rcms() +
                " and ID_EXERCICIO = " + id_exercicio +
                " and ID_ORGAO = " + Util.quotarStr(id_orgao);
        Vector<Object[]> v = acesso.getVector(sql);
        // Assumes the RCMS row exists; an empty result would throw when v.get(0) is read.
        return Util.extrairStr(v.get(0)[0]).equals("S");
    }

    private void atualizarMensagem() {
        Funcao.StatusRCMS s = Funcao.getStatusRCMS(acesso, id_orgao, id_exercicio, this.getId_rcms());
        String msg = null;
        String sql;
        Vector v;
        Object [] l;

        // Both authorized states list the winning OFs, the distinct ID_COMPRA of
        // RCMS_FORNECE_ITEM, and lock the form. Only NAO_AUTORIZADA leaves it editable.
        switch (s) {
            case AUTORIZADA: // RCMS já autorizada
                
                // The text before AND has no space, so it relies on the closing quote of 'S'.
                sql = "SELECT ID_COMPRA FROM RCMS_FORNECE_ITEM WHERE VENCEDOR = 'S'" +
                      "AND ID_RCMS = " + chaveRcms[0] +
                      " AND ID_EXERCICIO = " + chaveRcms[1] +
                      " AND ID_ORGAO = " + chaveRcms[2] + "\n" +
                      "GROUP BY ID_COMPRA\nORDER BY ID_COMPRA";
                
                v = acesso.getMatrizPura(sql);
                String ofs = null;
                for (int i = 0; i < v.size(); i++) {
                    l = (Object []) v.get(i);
                    // Builds a comma-separated list of OF numbers and skips null ids. For example,
                    // 12 and 15 give "12, 15".
                    if (ofs == null) {
                        if (l[0] != null) ofs = l[0].toString();
                    } else {
                        if (l[0] != null) ofs += ", " + l[0].toString();
                    }
                }
             
                // se já tiver sido autorizado não poderá mais marcar ser por cotação

                this.chkCotacaoProcesso.setEnabled(false);
                
                if (ofs != null) {
                    msg = "RCMS AUTORIZADA. OF(s): " + ofs;
                } else {
                    msg = "RCMS AUTORIZADA";
                }
                setSomenteLeitura(true);
                break;
            case AGUARDANDO_GABINETE:
                sql = "SELECT ID_COMPRA FROM RCMS_FORNECE_ITEM WHERE VENCEDOR = 'S'" +
                      "AND ID_RCMS = " + chaveRcms[0] +
                      " AND ID_EXERCICIO = " + chaveRcms[1] +
                      " AND ID_ORGAO = " + chaveRcms[2] + "\n" +
                      "GROUP BY ID_COMPRA\nORDER BY ID_COMPRA";
                v = acesso.getMatrizPura(sql);
                String ofs2 = null;
                for (int i = 0; i < v.size(); i++) {
                    l = (Object []) v.get(i);
                    if (ofs2 == null) {
                        if (l[0] != null) ofs2 = l[0].toString();
                    } else {
                        if (l[0] != null) ofs2 += ", " + l[0].toString();
                    }
                }
                if (ofs2 != null) {
                    msg = "RCMS AUTORIZADA. OF(s): " + ofs2;
                } else {
                    msg = "RCMS AUTORIZADA";
                }
                setSomenteLeitura(true);
                break;
            case EXCLUIDA:
                msg = "RCMS EXCLUÍDA";
                setSomenteLeitura(true);
                break;
            case NAO_AUTORIZADA:
                msg = "RCMS AGUARDANDO AUTORIZAÇÃO";
                setSomenteLeitura(false);
                break;
        }
        txtMsg.setText(msg);
        // A printed RCMS becomes read-only for non-administrators when bloquearRcmsAoImprimir is
        // on. This runs after the status switch, so it takes priority over it.
        if (bloquearRcmsAoImprimir && isRcmsImpressa() && !administrador) {
            Util.mensagemInformacao("A RCMS foi impressa e não será possível alterá-la!");
            setSomenteLeitura(true);
        }
        
        if (!administrador) {

        }
    }

    /**
     * Preenche a data com a do servidor do banco de dados ou com a maior data de RCMS do exercício.
     */
    private void setData() {
        if (dataServidor) {
            // RDB$DATABASE is the one-row system table of Firebird. It is used here to read the
            // server clock.
            String sql = "SELECT CURRENT_TIMESTAMP AS AGORA FROM RDB$DATABASE";
            Vector v = new Vector();
            acesso.getMatrizPura(sql, v);
            Object[] lin = (Object[]) v.get(0);
            txtData.setText(Util.parseSqlToBrDate(lin[0]));
        } else {
            String sql = "SELECT MAX(DATA) FROM RCMS"
                    + " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
            Vector v = new Vector();
            acesso.getMatrizPura(sql, v);
            // When there is no RCMS in the exercise, MAX still returns one row, so the "01/01/"
            // fallback is only reached if the row list is empty.
            if (v.size() > 0) {
                Object lin[] = (Object[]) v.get(0);
                txtData.setText(Util.parseSqlToBrDate(lin[0]));
            } else {
                txtData.setText("01/01/" + id_exercicio);
            }
        }
    }

    /**
     * Método para calcular o saldo da ficha e da cota.
     */
    void calcularSaldo() {
        // No balance is computed while the form is still being built; the iniciando flag blocks
        // these queries until setup has finished.
        if (iniciando) return;
        // If the date is invalid, all four balance fields are zeroed instead of being queried.
        if (!Util.isDate(txtData.getText())) {
            txtOrcada.setValue(0L);
            txtCota.setValue(0L);
            txtSaldoCota.setValue(0L);
            txtSaldoFicha.setValue(0L);
        } else {
            double vlTotalGeral = getVlRcms();

            cotacao.txtTotalGeral.setValue(vlTotalGeral);
            // The total is pushed to the quotation screen before the ficha check, so it is updated
            // even when no ficha is chosen. "  /  /    " is the empty date mask.
            if (txtFicha.getSelectedItem() == null || txtData.getText().equals("  /  /    "))
                return;

            double[] total = new double[2];
            int id_ficha = Integer.parseInt(((CampoValor) txtFicha.getSelectedItem()).getId());
            total = Funcao.getOrcadaDespesaRcms(acesso, id_orgao, id_exercicio, id_ficha, txtData.getText(), getId_rcms(), validarReserva);
            txtOrcada.setValue(total[0]);
            double saldoDotacao = total[0] - total[1];
            // Necessario para verificar se o subelemento é de gasto fixo
            boolean subelemento_gastofixo;
            Object subelemento = txtSubelemento.getSelectedItem();
            
            // With no subelement selected, it is treated as not fixed expense, so quota control
            // still applies if the ficha has it.
            if (subelemento != null) {
                String sql = "select ID_DESPESA from CONTABIL_DESPESA where ID_REGDESPESA = " + ((CampoValor) subelemento).getId();
                EddyDataSource.Query qry = acesso.newQuery(sql);

                qry.next();
                String sub = qry.getString(1);
                // Verifica se é de gasto fixo
                if (sub.equals("33903001") || sub.equals("33903607") ||
                    sub.equals("33903615") || sub.equals("33903910") || sub.equals("33903911") ||
                    sub.equals("33903941") || sub.equals("33903943") || sub.equals("33903944") ||
                    sub.equals("33903947") || sub.equals("33903953") || sub.equals("33903958") ||
                    sub.equals("33903969") || sub.equals("33903972") || sub.equals("33903981") ||
                    sub.equals("33903990")) {
                    subelemento_gastofixo = true;
                } else {
                    subelemento_gastofixo = false;
                }
            } else {
                subelemento_gastofixo = false;
            }
            
            // verifica na tabela CONTABIL_FICHA_DESPESA se a ficha possui controle de cota.
            String sql = "SELECT CONTROLAR_COTA FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + id_ficha
                    + " AND ID_EXERCICIO = " + id_exercicio
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();

            // The quota fields show only when the ficha controls quota and the subelement is not
            // fixed expense. In every other case they are hidden.
            if (qry.getString(1).equals("S") && !subelemento_gastofixo) { // se tiver controle de cota e não for de gasto fixo
                // se a visibilidade da label for falsa torna ela visível
                if (!lblCota1.isVisible()) {
                    lblCota1.setVisible(true);
                    lblCota2.setVisible(true);
                    txtCota.setVisible(true);
                    txtSaldoCota.setVisible(true);
                }

                // Monthly or yearly quotas are read for the month of the typed date, and cotaAnual
                // picks the yearly total. Any other mode falls back to the period values, the same
                // call as the ficha balance.
                if (cotaMensal || cotaAnual) {// for por mês ou por ano
                    total = Funcao.getCotaRcms(acesso.getConexao(), id_orgao, id_exercicio, id_ficha,
                            Util.getMes(Util.parseBrStrToDate(txtData.getText())), cotaAnual, this.getId_rcms());
                } else { // for por período
                    total = Funcao.getOrcadaDespesaRcms(acesso, id_orgao, id_exercicio, id_ficha, txtData.getText(), getId_rcms(), validarReserva);
                }
            } else { // não há controle de cota.

                // se a visibilidade da label for verdadeira torna ela invisível
                if (lblCota1.isVisible()) {
                    lblCota1.setVisible(false);
                    lblCota2.setVisible(false);
                    txtCota.setVisible(false);
                    txtSaldoCota.setVisible(false);
                }
            }

            // When the ficha has no quota control, total still holds the orçada and used values
            // from getOrcadaDespesaRcms. The hidden quota fields then receive the same numbers as
            // the ficha.
            txtCota.setValue(total[0]);
            double saldoCota = total[0] - total[1];
            txtSaldoCota.setValue(saldoCota);
            txtSaldoFicha.setValue(saldoDotacao);
            int id = id_ficha;
            Connection trans = acesso.getConexao();
            double vl_orcado, vl_credito, vl_credito_transf, vl_anulacao, vl_anulacao_transf, vl_reserva, vl_empenhado, vl_compra_aberto, vl_rcms_aberto, vl_especial, vl_saldo_dotacao, vl_saldo_rcms;

            vl_orcado = Funcao.getOrcada(trans, id, id_exercicio, id_orgao);
            vl_credito = Funcao.getCredito(trans, id_orgao, id_exercicio, id);
            vl_credito_transf = Funcao.getCreditoTransf(trans, id_orgao, id_exercicio, id);
            vl_anulacao = Funcao.getAnulacao(trans, id_orgao, id_exercicio, id);
            vl_anulacao_transf = Funcao.getAnulacaoTransf(trans, id_orgao, id_exercicio, id);
            // reservas até o primeiro dia do exercício seguinte
            String data = "'" + (id_exercicio + 1) + "-01-01" + "'";
            vl_reserva = Funcao.getReserva(acesso, id_orgao, id_exercicio, id, data,
                    false, false);
            vl_especial = Funcao.getSaldoCreditoEspecial(trans, id_orgao, id_exercicio, id);
            // The reserve is the only term that is subtracted. Credits, transfers, annulments and
            // the special credit balance are all added as returned, so any annulment must already
            // come back as a negative value for the sum to be right.
            vl_saldo_dotacao = vl_orcado + vl_credito + vl_credito_transf + vl_anulacao + vl_anulacao_transf - vl_reserva + vl_especial;
            vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id);
            vl_compra_aberto = Funcao.getVlCompraAberto(acesso, id_orgao, id_exercicio, id);
            vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso, id_orgao, id_exercicio, id);

            // The RCMS balance is the allocation balance minus what is already committed:
            // commitments, open purchases and open RCMS. For example, 10000 of allocation with
            // 3000 committed, 1500 in open purchases and 500 in open RCMS gives 5000.
            vl_saldo_rcms = vl_saldo_dotacao - vl_empenhado - vl_rcms_aberto - vl_compra_aberto;
            // This overwrites the saldoDotacao value set a few lines above, so the ficha field
            // ends up showing the RCMS balance, not the orçada minus used figure.
            txtSaldoFicha.setValue(vl_saldo_rcms);

            // Atualiza saldo para as cotações
            atualizaSaldoFichaCotacoes(vl_saldo_rcms);
        }
    }

    /**
     * Repassa o saldo da ficha para a tela de cotação, se houver.
     *
     * @param saldo saldo da ficha
     */
    private void atualizaSaldoFichaCotacoes(double saldo) {
        // The quotation screen may not exist yet, and in that case the balance is not passed on.
        if (cotacao != null) {
            cotacao.atualizaSaldoFichaCotacoes(saldo);
        }
    }
}
