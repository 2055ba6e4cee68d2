package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList<>();
    private Integer id_rcms = null;
    String id_orgao;
    int id_exercicio;
    private boolean validarReserva;
    private boolean exigirEmailFornecedor;
    private DlgDadosFiscalizacao dlgDadosFiscalizacao;
    private DlgDadosFormularioObras dlgDadosFormularioObras;
    private DadosFiscalizacao dados_fiscalizacao;
    private DadosFormularioObras dados_formulario_obras;
    private boolean adicionarAbaFaseIv = true;
    private boolean isCotacaoMarcada = false;
    private String nome_responsavel_cotacao;
    private String cpf_responsavel_cotacao;
    private JButton btnDadosFiscalizacao;
    private JButton btnFormularioOBras;
    private JCheckBox chkAutorizado;
    public JCheckBox chkCotacaoProcesso;
    private JComboBox comboReserva;
    private JLabel jLabel27;
    public EddyFormattedTextField txtAta;
    public EddyFormattedTextField txtContrato;
    private JComboBox txtFicha;
    public JTextField txtProcesso;

    private Date getDataAdjudicacao() {
        if (!txtProcesso.getText().trim().isEmpty()) {
            String sql;
            try {
                sql = "SELECT LP.ID_EXERCICIO, LP.DT_HOMOLOGACAO\n"
                        + "FROM LICITACAO_PROCESSO LP\n"
                        + "WHERE LP.PROCESSO = " + Util.quotarStr(txtProcesso.getText());
                Connection c = acesso.novaConexao();
                ResultSet rs = c.createStatement().executeQuery(sql);
                if (rs.next()) {
                    // Despite the method name, this returns the homologation date of the first
                    // matching process, or null if there is none. The new connection is not closed
                    // here.
                    return rs.getDate("DT_HOMOLOGACAO");
                }
            } catch (SQLException ex) {
                Util.mensagemErro("Falha ao consultar adjudicacao do processo!");
            }
        }
        return null;
    }

    private void preencherReserva(boolean alteracao) {
        // Runs only when reservation checking is on or the record is being edited. Otherwise the
        // label and combo keep whatever visibility they already had.
        if (!validarReserva && !alteracao) {
            return;
        }
        this.jLabel27.setVisible(true);
        this.comboReserva.setVisible(true);
        int cont = 0;
        int contador = 0;
        this.comboReserva.removeAllItems();
        // The empty first entry lets the user leave the reservation blank, and mensagemReserva
        // depends on index 0 being that blank entry.
        this.comboReserva.addItem(new CampoValor());
        if (!this.txtProcesso.getText().trim().isEmpty()) {
            if (this.txtFicha.getSelectedIndex() != -1) {
                String sql = "select I.ID_RESERVA_ITEM, I.DATA, I.VL_ADJUDICA, I.VL_EMPENHADO\n"
                        + " from CONTABIL_RESERVA2 R\n"
                        + " inner join CONTABIL_RESERVA2_ITEM I on I.ID_RESERVA = R.ID_RESERVA\n"
                        + " where R.ID_EXERCICIO = " + id_exercicio + "\n"
                        + " and R.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + " and R.PROCESSO = " + Util.quotarStr(txtProcesso.getText()) + "\n"
                        + " and I.ID_FICHA = " + Integer.parseInt(((CampoValor) txtFicha.getSelectedItem()).getId()) + "\n"
                        + " and i.data_estorno is null";
                Vector v = acesso.getMatrizPura(sql);
                for (Object linha : v) {
                    Object[] lin = (Object[]) linha;
                    double vlEmpenhado = Util.extrairDouble(lin[3].toString());
                    double vlAdjudica = Util.extrairDouble(lin[2].toString());
                    // A reservation whose adjudicated value equals the committed value is skipped.
                    // Zero or negative adjudicated values fall through to the warning and count
                    // toward cont.
                    if (vlAdjudica > 0) {
                        if (vlAdjudica == vlEmpenhado) {
                            continue;
                        }
                        contador++;
                        comboReserva.addItem(new CampoValor(Util.parseSqlToBrDate(lin[1].toString()) + " - " + Util.parseSqlToBrFloat(lin[2].toString()), lin[0].toString()));
                        continue;
                    }
                    cont++;
                    // This alert is shown once per offending row, not once per refresh.
                    Util.mensagemAlerta("Valor adjudica na reserva igual a zero. Reveja a reserva.");
                }
                // Two items means the blank entry plus exactly one open reservation, so that one
                // is preselected.
                if (comboReserva.getItemCount() == 2) {
                    comboReserva.setSelectedIndex(1);
                }
                // Hides the selector when every row had a zero adjudicated value or no row was
                // left open. With 3 rows: 1 fully committed and 2 at zero, cont=2 and contador=0,
                // so it hides.
                if (v.size() == cont || contador == 0) {
                    jLabel27.setVisible(false);
                    comboReserva.setVisible(false);
                }
            }
        }
    }

    private void salvarDataHoraTramite(Connection c, String campo, boolean data) throws SQLException {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        String sql;
        if (data) {
            // The timestamp is stored as text at minute precision, for example "2024-03-05 14:07".
            // The column name in campo goes into the SQL unquoted, so it must be a real RCMS
            // column.
            sql = "UPDATE RCMS SET " + campo + " = " + Util.quotarStr(dateFormat.format(date))
                    + " WHERE ID_RCMS = " + id_rcms
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
        } else {
            // With data false the column is cleared, undoing a recorded step.
            sql = "UPDATE RCMS SET " + campo + " = NULL"
                    + " WHERE ID_RCMS = " + id_rcms
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND ID_EXERCICIO = " + id_exercicio;
        }
        Statement s = c.createStatement();
        try {
            s.executeUpdate(sql);
            // Commits on the caller's connection, so any earlier uncommitted work on c is
            // committed too.
            c.commit();
        } finally {
            s.close();
        }
    }

    private boolean mensagemReserva() {
        // Asks the user to choose when reservations exist but none is selected, or when exactly
        // one exists and the blank entry is still chosen. It always returns true, so the message
        // informs and never blocks.
        if ((comboReserva.getItemCount() > 0 && comboReserva.getSelectedIndex() == -1)
                || (comboReserva.getItemCount() == 2 && comboReserva.getSelectedIndex() == 0)) {
            Util.mensagemInformacao("Foi encontrado reserva para esse processo e ficha, \n"
                    + "selecione a reserva ou deixe em branco caso essa RCMS não seja referente a reserva");
        }
        return true;
    }

    private boolean verificarEmailFornecedor(String idFornecedor) {
        boolean valido = false;
        String sql = "SELECT E_MAIL, E_MAIL_PESSOAL FROM FORNECEDOR WHERE id_orgao = " + Util.quotarStr(id_orgao)
                + " AND ID_FORNECEDOR = " + Util.extrairInteiro(idFornecedor);
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                String email = rs.getString("E_MAIL");
                String emailPessoal = rs.getString("E_MAIL_PESSOAL");
                // Both the main and the personal e-mail must match. A null in either column makes
                // Pattern.matcher throw NullPointerException, which the catch turns into false.
                if (validarEmail(email) && validarEmail(emailPessoal)) {
                    valido = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return valido;
    }

    private boolean verificaEmailFornecedores() {
        if (exigirEmailFornecedor) {
            String id_fornecedor = "";
            // Only the first supplier in the list is checked. With an empty list, or a null first
            // entry, the check passes.
            if (!fornecedores.isEmpty() && fornecedores.get(0) != null) {
                id_fornecedor = Util.extrairStr(fornecedores.get(0).getId_fornecedor());
            }
            if (!id_fornecedor.isEmpty() && !verificarEmailFornecedor(id_fornecedor)) {
                Util.mensagemAlerta("Fornecedor sem e-mail cadastrado!");
                return false;
            }
        }
        return true;
    }

    public boolean validarEmail(String email) {
        Pattern p = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[a-zA-Z]{2,7}$");
        Matcher m = p.matcher(email);
        return m.find();
    }

    private boolean isAnulacaoTotal() {
        String sql = "SELECT ANULAR_OF \n"
                + "FROM CONTABIL_PARAMETRO \n"
                + "WHERE ID_EXERCICIO = " + id_exercicio + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            // Returns true when ANULAR_OF is anything other than "S", including null. It returns
            // false when no parameter row exists for this fiscal year and body.
            return !Util.extrairStr(qry.getString("ANULAR_OF")).trim().equals("S");
        }
        return false;
    }

    public void exibirBotaoDadosFiscalizacao(boolean exibir) {
        btnDadosFiscalizacao.setVisible(exibir);
        if (exibir) {
            // The dialog is built hidden here, so it exists before the button is clicked.
            iniciaDlgFiscalizacao(false);
        }
    }

    public void exibirBotaoExigenciaObras(boolean exibir) {
        btnFormularioOBras.setVisible(exibir);
        if (exibir) {
            iniciaDlgExigenciaObras(false);
        }
    }

    private void iniciaDlgFiscalizacao(boolean exibir) {
        // Opening either dialog sets adicionarAbaFaseIv back to true.
        adicionarAbaFaseIv = true;
        DlgDadosFiscalizacao.Callback callback_fiscalizacao = new DlgDadosFiscalizacao.Callback() {
            @Override
            public void acao(DlgDadosFiscalizacao dlg) {
                // The callback copies the dialog's fields into a new object, so later edits in the
                // dialog do not change the saved data until the callback fires again.
                dados_fiscalizacao = new DadosFiscalizacao();
                dados_fiscalizacao.setPrazo_execucao(dlg.dadosFiscalizacao.getPrazo_execucao());
                dados_fiscalizacao.setJustificativa(dlg.dadosFiscalizacao.getJustificativa());
                dados_fiscalizacao.setNome(dlg.dadosFiscalizacao.getNome());
                dados_fiscalizacao.setCargo(dlg.dadosFiscalizacao.getCargo());
                dados_fiscalizacao.setCpf(dlg.dadosFiscalizacao.getCpf());
                dados_fiscalizacao.setRg(dlg.dadosFiscalizacao.getRg());
                dados_fiscalizacao.setEmail(dlg.dadosFiscalizacao.getEmail());
                dados_fiscalizacao.setMatricula(dlg.dadosFiscalizacao.getMatricula());
            }
        };
        // Reuses previously entered data when it exists, so reopening the dialog shows what was
        // saved.
        dlgDadosFiscalizacao = dados_fiscalizacao == null ? new DlgDadosFiscalizacao(callback_fiscalizacao) : new DlgDadosFiscalizacao(callback_fiscalizacao, dados_fiscalizacao);
        dlgDadosFiscalizacao.setLocationRelativeTo(null);
        dlgDadosFiscalizacao.setVisible(exibir);
    }

    private void iniciaDlgExigenciaObras(boolean exibir) {
        adicionarAbaFaseIv = true;
        DlgDadosFormularioObras.Callback callback_formulario_obras = new DlgDadosFormularioObras.Callback() {
            @Override
            public void acao(DlgDadosFormularioObras dlg) {
                dados_formulario_obras = new DadosFormularioObras();
                dados_formulario_obras.setRelatorioImpactoAmbiental(dlg.dadosFormularioObras.getRelatorioImpactoAmbiental());
                dados_formulario_obras.setExigenciasArtigos11e14(dlg.dadosFormularioObras.getExigenciasArtigos11e14());
                dados_formulario_obras.setAlvaraConstrucaoObra(dlg.dadosFormularioObras.getAlvaraConstrucaoObra());
                dados_formulario_obras.setObraRodoviariaOuSaneamento(dlg.dadosFormularioObras.getObraRodoviariaOuSaneamento());
                dados_formulario_obras.setLevantamentoCondicoesFisicas(dlg.dadosFormularioObras.getLevantamentoCondicoesFisicas());
                dados_formulario_obras.setCriteriosTecnicosArtigoSexto(dlg.dadosFormularioObras.getCriteriosTecnicosArtigoSexto());
                dados_formulario_obras.setHouvePadronizacao(dlg.dadosFormularioObras.getHouvePadronizacao());
                dados_formulario_obras.setAnotacaoResponsabilidadeTecnica(dlg.dadosFormularioObras.getAnotacaoResponsabilidadeTecnica());
                dados_formulario_obras.setLicencaAmbiental(dlg.dadosFormularioObras.getLicencaAmbiental());
                dados_formulario_obras.setAutorizacaoAmbiental(dlg.dadosFormularioObras.getAutorizacaoAmbiental());
                dados_formulario_obras.setLicencasInstalacao(dlg.dadosFormularioObras.getLicencasInstalacao());
                dados_formulario_obras.setLicencasOperacao(dlg.dadosFormularioObras.getLicencasOperacao());
                dados_formulario_obras.setLicencaPrevia(dlg.dadosFormularioObras.getLicencaPrevia());
            }
        };
        dlgDadosFormularioObras = dados_formulario_obras == null ? new DlgDadosFormularioObras(callback_formulario_obras) : new DlgDadosFormularioObras(callback_formulario_obras, dados_formulario_obras);
        dlgDadosFormularioObras.setResizable(true);
        dlgDadosFormularioObras.setTitle("Exigência de Obras");
        // Keeps the dialog's own width but forces a height of 800 pixels.
        dlgDadosFormularioObras.setSize(dlgDadosFormularioObras.getWidth(), 800);
        dlgDadosFormularioObras.setLocationRelativeTo(null);
        dlgDadosFormularioObras.setVisible(exibir);
    }

    // True when any supplier has a winning quotation with a positive value
    private boolean possuiCotacoes() {
        for (Fornecedor f : fornecedores) {
            String sql = "SELECT F.VALOR FROM RCMS_ITEM I INNER JOIN RCMS_FORNECE_ITEM F ON F.ID_REGRCMS = I.ID_REGRCMS "
                    + " INNER JOIN FORNECEDOR FO ON FO.ID_FORNECEDOR = F.ID_FORNECEDOR "
                    + "    AND FO.ID_ORGAO = F.ID_ORGAO WHERE F.ID_FORNECEDOR = " + f.getId_fornecedor()
                    + "    AND I.ID_RCMS = " + getId_rcms()
                    + "    AND I.ID_EXERCICIO = " + id_exercicio
                    + "    AND I.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "    AND F.VENCEDOR = 'S'";
            try {
                ResultSet rs = acesso.getQuery(sql);
                while (rs.next()) {
                    // The first winning quote above zero returns true at once, leaving that
                    // ResultSet open.
                    if (rs.getDouble("VALOR") > 0.0) {
                        return true;
                    }
                }
                rs.close();
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao verificar cotações da requisição");
                ex.printStackTrace();
            }
        }
        return false;
    }

    private void preencherDadosResponsavelCotacao() {
        // Loads the responsible person only for existing records, and only when both the CPF and
        // the name are still empty. A value already held in memory is never overwritten.
        if (!isInsercao()) {
            if (cpf_responsavel_cotacao == null || cpf_responsavel_cotacao.trim().isEmpty()) {
                if (nome_responsavel_cotacao == null || nome_responsavel_cotacao.trim().isEmpty()) {
                    String sql = "SELECT NOME_RESPONSAVEL_COT, CPF_RESPONSAVEL_COT FROM RCMS WHERE ID_RCMS = " + getId_rcms() +
                            "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) +
                            "    AND ID_EXERCICIO = " + id_exercicio;
                    try {
                        ResultSet rs = acesso.getQuery(sql);
                        if (rs.next()) {
                            nome_responsavel_cotacao = rs.getString("NOME_RESPONSAVEL_COT");
                            // The CPF is masked to the 11-digit pattern, for example 12345678901
                            // becomes 123.456.789-01.
                            cpf_responsavel_cotacao = rs.getString("CPF_RESPONSAVEL_COT") != null ? Util.mascarar("###.###.###-##", rs.getString("CPF_RESPONSAVEL_COT")) : null;
                        }
                        rs.close();
                    } catch (Exception ex) {
                        Util.mensagemErro("Erro ao verificar nome e cpf do responsável");
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    // Restores the quotation flag stored in the database when the user changed it without saving
    private void reverteAlteracoesCotacao() {
        // Runs only for a saved record whose checkbox no longer matches the value that was loaded.
        if (isCotacaoMarcada != chkCotacaoProcesso.isSelected() && id_rcms != null && id_rcms.intValue() != 0) {
            String sql = "update rcms set cotacao_processo = " + (isCotacaoMarcada ? "'S'" : "'N'")
                    + ", AUTORIZADO_COMPRA = " + Util.quotarStr(isCotacaoMarcada ? "N" : chkAutorizado.isSelected() ? "S" : "N")
                    + " where id_rcms = " + id_rcms
                    + " and id_orgao = " + Util.quotarStr(id_orgao)
                    + " and id_exercicio = " + id_exercicio;
            Connection conexao = acesso.getConexao();
            try {
                conexao.createStatement().executeUpdate(sql);
                conexao.commit();
            } catch (Exception ex) {
                Util.mensagemErro("Erro ao atualizar status da cotação");
                ex.printStackTrace();
            }
        }
    }

    private List<String[]> getCotacoes() {
        List<String[]> cotacoes_encontradas = new ArrayList<String[]>();
        // Unsaved records return an empty list. Each entry holds the item id, supplier, value,
        // winner flag and purchase id, in that order.
        if (getId_rcms() > 0) {
            List<Integer> ids_regrcms = new ArrayList<Integer>();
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
                            + " AND ID_RCMS = " + getId_rcms();
                    qry = acesso.newQuery(sql);
                    while (qry.next()) {
                        cotacoes_encontradas.add(new String[] {
                            String.valueOf(id_regrcms),
                            qry.getString("ID_FORNECEDOR"),
                            qry.getString("VALOR"),
                            qry.getString("VENCEDOR"),
                            qry.getString("ID_COMPRA")
                        });
                    }
                }
            }
        }
        return cotacoes_encontradas;
    }

    public boolean temContratoOuAta() {
        // The fields are unmasked before the check, so a field showing only mask characters counts
        // as empty.
        return !Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                || !Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty();
    }

    public String getIdContrato() {
        return Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
    }

    private boolean isUsuarioAutorizado(String login_usuario) {
        String sql = "SELECT AUTORIZADO_AUTORIZAR FROM USUARIO WHERE LOGIN = " + Util.quotarStr(login_usuario);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            // A null AUTORIZADO_AUTORIZAR throws NullPointerException. An unknown login yields
            // false.
            return qry.getString("AUTORIZADO_AUTORIZAR").equals("S");
        }
        return false;
    }
}
