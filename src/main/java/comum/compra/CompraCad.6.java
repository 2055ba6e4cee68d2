package comum.compra;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class CompraCad extends ModeloCadastro {
    private Acesso acesso;
    private Callback callback;

    public String id_orgao;
    public int id_exercicio;

    private boolean verificarItensLicitacao;
    private boolean naoVerificarDadosContrato;

    private class Valor extends eddydata.sql.Valor {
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
        }
    }

    private EddyTableModel eddyModel;

    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    public JComboBox txtModalidade;
    private EddyNumericField txtNumero;
    public JTextField txtProcesso;
    private EddyNumericField txtRcms;

    private boolean verificarItensProcesso() {
        // With process checking off, only the balance is checked. Otherwise the process must exist
        // if one was typed.
        if (!verificarItensLicitacao) {
            return verificarSaldoItens();
        }

        String processo = txtProcesso.getText();

        String sql = "SELECT COUNT(*) "
                + "FROM LICITACAO_PROCESSO "
                + "WHERE PROCESSO=" + Util.quotarStr(processo);
        Vector v = acesso.getMatrizPura(sql);
        Object[] l = (Object[]) v.get(0);
        Integer count = (Integer) l[0];

        // count is null-safe only because COUNT(*) always returns one row. An empty process text
        // with no match falls through to the final else and is accepted.
        if (txtProcesso.getText().length() > 0 && count == 0) {
            Util.mensagemAlerta("Processo não encontrado!");
            return false;
        } else if (count > 0) {
            sql = "SELECT COUNT(*) \n"
                    + "FROM LICITACAO_PROCESSO_ITEM LPI \n"
                    + "   INNER JOIN LICITACAO_PROCESSO LP ON (LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "      AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "      AND LPI.ID_ORGAO=LP.ID_ORGAO \n"
                    + "      AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO) \n"
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(processo);
            v = acesso.getMatrizPura(sql);
            l = (Object[]) v.get(0);
            Integer count3 = (Integer) l[0];

            // A process with no items at all, or with any item lacking a material, is accepted
            // without comparing materials. Even then it skips the balance check.
            if (count3 == 0) {
                return true;
            }

            sql = "SELECT COUNT(*) \n"
                    + "FROM LICITACAO_PROCESSO_ITEM LPI \n"
                    + "    INNER JOIN LICITACAO_PROCESSO LP ON (LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "        AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE \n"
                    + "        AND LPI.ID_ORGAO=LP.ID_ORGAO AND LPI.ID_EXERCICIO=LP.ID_EXERCICIO) \n"
                    + "WHERE LP.PROCESSO=" + Util.quotarStr(processo) + "\n"
                    + "    AND (LPI.ID_MATERIAL IS NULL OR LPI.ID_MATERIAL = '')";
            v = acesso.getMatrizPura(sql);
            l = (Object[]) v.get(0);
            Integer count2 = (Integer) l[0];

            if (count2 > 0) {
                return true;
            }

            // This assumes a modality is selected. With none selected, getSelectedItem returns
            // null and the cast throws.
            int id_modalidade = (int) ((Valor) txtModalidade.getSelectedItem()).getValor();
            List<String> materiais_processo = new ArrayList<>();

            sql = "SELECT ID_MATERIAL \n"
                    + "FROM LICITACAO_PROCESSO_ITEM LPI \n"
                    + "    INNER JOIN LICITACAO_PROCESSO LP ON (LPI.ID_PROCESSO=LP.ID_PROCESSO \n"
                    + "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                    + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO) \n"
                    + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                    + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND LP.ID_EXERCICIO = " + getExercicioProcesso(processo, id_modalidade, id_orgao) + "\n"
                    + "    AND LP.ID_MODALIDADE = " + id_modalidade;

            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The item query is limited to this organ, the selected modality and that process's
            // fiscal year. A process found by name alone can still end up with no rows here.
            if (qry.getRowCount() == 0) {
                Util.mensagemAlerta("O processo informado não possui itens cadastrados!");
                return false;
            }

            while (qry.next()) {
                materiais_processo.add(qry.getString("ID_MATERIAL"));
            }

            // Materials are compared only when a contract is typed and contract checks are on.
            // Rows with an empty material cell are skipped.
            if (!naoVerificarDadosContrato && !Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()) {
                //verificar se os materiais da tabela estão entre os itens do processo
                for (int i = 0; i < eddyModel.getRowCount(); i++) {
                    if (eddyModel.getRow(i).getCell(1).getData() != null) {
                        // The cell holds the masked material code. It is unmasked with the same
                        // pattern so it can match the raw ID_MATERIAL values.
                        String material = Util.desmascarar("###.####", eddyModel.getRow(i).getCell(1).getData().toString()).trim();
                        if (!materiais_processo.contains(material)) {
                            Util.mensagemAlerta("Material " + eddyModel.getRow(i).getCell(1).getData().toString()
                                    + " não está presente no contrato");
                            return false;
                        }
                    }
                }
            }
        } else {
            return true;
        }

        return verificarSaldoItens();
    }

    /**
     * Returns 0 when no matching process exists. The caller then filters on fiscal year 0, which
     * gives an empty item list.
     */
    private int getExercicioProcesso(String processo, int id_modalidade, String id_orgao) {
        String sql = "SELECT ID_EXERCICIO \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND ID_MODALIDADE = " + id_modalidade + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getInt("ID_EXERCICIO");
        }
        return 0;
    }

    public static abstract class ObterSaldos {

        public abstract double[] obter();
    }

    ObterSaldos obterSaldosContrato = new ObterSaldos() {
        @Override
        public double[] obter() {
            // Double.MAX_VALUE as the ceiling with zero committed means "no limit". That is the
            // result when contract checks are off or no contract is typed, so saldoContrato then
            // always passes.
            double[] saida = new double[]{Double.MAX_VALUE, 0d};
            if (!naoVerificarDadosContrato) {
                String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim();
                if (id_contrato.isEmpty()) {
                    return new double[]{Double.MAX_VALUE, 0d};
                }
                double vl_rcms_aberto = 0;
                String sql;
                double vl_empenhado;
                double vl_contrato = 0;  
                double vlDebito = 0;
                double vlCredito = 0;  

                // Each row is one commitment plus its 'EOA' adjustments and the variations posted
                // to the listed accounts. DISTINCT together with the LEFT JOIN means a contract
                // with no commitments gives one row with NULL, which getDouble reads as 0.
                String sql_empenhado = "SELECT DISTINCT E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO, \n"
                        + "\t           E.DATA, E.VALOR + COALESCE((SELECT SUM(E__.VALOR) \n"
                        + "                                        FROM CONTABIL_EMPENHO E__ \n"
                        + "                                        WHERE E__.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "                                            AND E__.NUMERO = E.NUMERO \n"
                        + "                                            AND E__.ID_COMPRA = E.ID_COMPRA      \n"
                        + "                                            AND E__.ID_ORGAO = E.ID_ORGAO \n"
                        + "                                            AND E__.ID_EXERCICIO = E.ID_EXERCICIO \n"
                        + "                                            AND (E.TIPO_DESPESA = 'EMO' \n"
                        + "                                            AND E__.TIPO_DESPESA = 'EOA')), 0) \n"
                        + "                            + COALESCE((SELECT SUM(V.VALOR) \n"
                        + "                                        FROM CONTABIL_VARIACAO V \n"
                        + "                                            LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA \n"
                        + "                                                AND ev.ID_EXERCICIO = v.ID_EXERCICIO \n"
                        + "                                            LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO \n"
                        + "                                            LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO \n"
                        + "                                            LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO \n"
                        + "                                        WHERE ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000')) \n"
                        + "                                                    or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') )) \n"
                        + "                                            AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "                                            AND V.ANO = E.ID_EXERCICIO \n"
                        + "                                            AND V.ID_ORGAO = E.ID_ORGAO), 0) as VL_EMPENHO \n"
                        + "FROM CONTABIL_CONTRATO C \n"
                        + "    LEFT JOIN CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) \n"
                        + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND E.TIPO_DESPESA in ('EMO')\n"
                        + "WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND C.ID_CONTRATO LIKE " + Util.quotarStr(Util.desmascarar("'", id_contrato) + "%") + "\n"
                        + (txtNumero.getText().trim().equals("") ? "" : "AND E.ID_COMPRA <>  " + Long.parseLong(txtNumero.getText().trim()))
                        + " ORDER BY 1, 2";

                double vlEmpenhado = 0;
                try {
                    ResultSet qryEmpenhado = acesso.getConexao().createStatement().executeQuery(sql_empenhado);
                    while (qryEmpenhado.next()) {
                        vlEmpenhado += qryEmpenhado.getDouble(3);
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(CompraCad.class.getName()).log(Level.SEVERE, null, ex);
                }
                vl_empenhado = vlEmpenhado;

                sql = "SELECT SUM(VALOR) \n"
                        + "FROM CONTABIL_CONTRATO \n"
                        + "WHERE (ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + ") \n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                try {
                    ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    vl_contrato = qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(VL_ESTORNO) \n"
                            + "FROM CONTABIL_CONTRATO_ESTORNO \n"
                            + "WHERE ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + "\n"
                            + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    // SUM over no rows gives SQL NULL, and getDouble reads that as 0. So a
                    // contract with no reversals or adjustments leaves vl_contrato unchanged.
                    vl_contrato -= qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(VL_REAJUSTE) \n"
                            + "FROM CONTABIL_CONTRATO_REAJUSTE \n"
                            + "WHERE ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.substring(0, 8).trim() + "%") + "\n"
                            + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    qry.next();
                    vl_contrato += qry.getDouble(1);
                    qry.close();

                    sql = "SELECT SUM(RI.VALOR) \n"
                            + "FROM RCMS R \n"
                            + "    INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = R.id_rcms \n"
                            + "        AND R.ID_EXERCICIO = RI.ID_EXERCICIO \n"
                            + "        AND R.ID_ORGAO = RI.ID_ORGAO \n"
                            + "WHERE R.ID_CONTRATO LIKE " + Util.quotarStr(id_contrato.trim() + "%") + " \n"
                            + "    AND R.ID_EXERCICIO = " + id_exercicio + " \n"
                            + "    AND R.ID_ORGAO = " + Util.quotarStr(id_orgao) + " \n"
                            + "    AND (R.EXCLUIDA <> 'S' OR R.ID_RCMS = " + (!txtRcms.getText().trim().isEmpty() ? Long.parseLong(txtRcms.getText().trim()) : 0) + ") \n"
                            + "    AND RI.VENCEDOR = 'S' \n"
                            + "    AND R.BAIXA = 'N' \n"
                            + (txtRcms.getText().trim().isEmpty() ? "" : "    AND R.ID_RCMS <> " + Long.parseLong(txtRcms.getText().trim()) + "\n")
                            + "    AND R.ID_RCMS NOT IN (SELECT C.ID_RCMS \n"
                            + "                          FROM COMPRA C \n"
                            + "                          WHERE C.ID_EXERCICIO = R.ID_EXERCICIO \n"
                            + "                              AND C.ID_ORGAO = R.ID_ORGAO \n"
                            + "                              AND C.ID_COMPRA NOT IN (SELECT E.ID_COMPRA \n"
                            + "                                                      FROM CONTABIL_EMPENHO E \n"
                            + "                                                      WHERE E.ID_EXERCICIO = R.ID_EXERCICIO \n"
                            + "                                                          AND E.ID_ORGAO = R.ID_ORGAO))";
                    // Rows are grouped by which event item matched. Only the first row is read
                    // below, so only one debit/credit pair enters the balance. A column that does
                    // not apply comes back as NULL and is read as 0.
                    String sqlVar = "SELECT case when evi.id_item is not null then coalesce(sum(cv.VALOR),0) end as vl_debito ,\n"
                            + " case when evi2.id_item is not null then coalesce(sum(cv.VALOR),0) end   as vl_credito\n"
                            + "FROM CONTABIL_VARIACAO cv\n"
                            + "INNER JOIN CONTABIL_EVENTO EV ON EV.ID_FICHA = CV.ID_FICHA AND EV.ID_EXERCICIO = CV.ID_EXERCICIO\n"
                            + "left JOIN CONTABIL_EVENTO_ITEM EVI ON EVI.ID_EVENTO = EV.ID_EVENTO  and evi.id_debito = ev.id_regplano\n"
                            + "left JOIN CONTABIL_EVENTO_ITEM EVI2 ON EVI2.ID_EVENTO = EV.ID_EVENTO  and evi2.id_credito = ev.id_regplano\n"
                            + "WHERE cv.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                            + "AND cv.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "group by  evi.id_item, evi2.id_item";

                    qry = acesso.getConexao().createStatement().executeQuery(sql);
                    ResultSet qryVar = acesso.getConexao().createStatement().executeQuery(sqlVar);

                    if (qryVar.next()) {
                        vlDebito = qryVar.getDouble("vl_debito");
                        vlCredito = qryVar.getDouble("vl_credito");
                    }

                    if (qry.next()) {
                        vl_rcms_aberto = qry.getDouble(1);
                    }
                    qry.close();
                } catch (SQLException ex) {
                    Util.mensagemErro("Erro ao verificar saldos do contrato");
                    ex.printStackTrace();
                }
                double vl_subempenho = 0;

                sql = "select sum(e.VALOR) \n"
                        + "from CONTABIL_CONTRATO C\n"
                        + "left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) \n"
                        + "and E.ID_ORGAO = C.ID_ORGAO \n"
                        + "and E.TIPO_DESPESA in ('SEO', 'SOA')\n"
                        + "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "and C.ID_CONTRATO like " + Util.quotarStr(id_contrato.trim() + "%");

                try {
                    ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
                    if (qry.next()) {
                        vl_subempenho = qry.getDouble(1);
                    }

                    qry.close();
                } catch (SQLException ex) {
                    Util.mensagemErro("Erro ao verificar saldos do contrato");
                    ex.printStackTrace();
                }

                double vl_compra_aberto = 0;
                if (!txtNumero.getText().trim().equals("")) {
                    vl_compra_aberto = Funcao.getVlCompraAbertoContratoExcetoDestaCompra(acesso.getConexao(), id_orgao, id_contrato, Integer.valueOf(txtNumero.getText().trim()));
                } else {
                    vl_compra_aberto = Funcao.getVlCompraAbertoContrato(acesso.getConexao(), id_orgao, id_contrato);
                }

                // Element 0 is the contract ceiling: contract value plus credited variations.
                // Element 1 is what is already committed: commitments, open RCMS, other open
                // purchases and debited variations. saldoContrato compares this pair against the
                // current order.
                saida = new double[]{vl_contrato + vlCredito, (vl_empenhado + vl_rcms_aberto + vl_compra_aberto + vlDebito)};
            }
            return saida;
        }
    };

    private String sql_tabela;

    private boolean saldoContrato() {
        double[] saldo = obterSaldosContrato.obter();
        // Both sides are nudged up and truncated to four places before comparing, so float noise
        // cannot reject a purchase that exactly uses up the balance. The order value is first
        // rounded to cents by adding 0.005 and truncating at two places. Example: 99.996 becomes
        // 100.00.
        return !(Util.truncarValor(saldo[1] + Util.truncarValor(getValorOF() + 0.005d, 2) + 0.00005d, 4) > Util.truncarValor(saldo[0] + 0.00005d, 4));
    }

    /**
     * Column 4 is the unit price and column 0 the quantity, both in Brazilian number format. A
     * null cell throws here.
     */
    private double getValorOF() {
        double vl_total = 0;

        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            double vl_unitario = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(4).getData().toString().trim());
            double quantidade = Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(0).getData().toString().trim());
            vl_total += (vl_unitario * quantidade);
        }

        return vl_total;
    }

    private void preencherModalidade() throws SQLException {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        while (rs.next()) {
            Valor v = new Valor();
            // The alias shows the id zero-padded to two digits, for example 3 becomes "03 - "
            // followed by the name.
            v.setAlias(Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2));
            v.setValor(rs.getInt(1));
            txtModalidade.addItem(v);
        }
        rs.getStatement().close();
        // Leaves the combo with no selection, so the user must pick a modality explicitly.
        txtModalidade.setSelectedIndex(-1);
    }

    /**
     * Temporary keys are negative and count downward from the smallest existing id, so they never
     * clash with the positive keys from gerarChave. When the table is empty or all ids are
     * positive, the result starts at -1.
     */
    private int gerarChaveTemporaria() {
        try {
            String sql = "select coalesce(min(ID_COMPRA), 0) - 1 from COMPRA where ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            try {
                int chave = rs.getInt(1);
                if (chave >= 0) {
                    chave = -1;
                }
                return chave;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private int gerarChave() {
        try {
            String sql = "select coalesce(max(ID_COMPRA), 0) + 1 from COMPRA where ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            try {
                // An empty table, or one holding only negative temporary ids, gives 1, so real
                // keys start at 1.
                return (rs.getInt(1) <= 0) ? 1 : rs.getInt(1);
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private boolean isConvenioExiste() {
        try {
            String id = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());

            String sql = "select count(*) from CONTABIL_CONVENIO where ID_CONVENIO = " + Util.quotarStr(id)
                    + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            try {
                return rs.getInt(1) != 0;
            } finally {
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void fechar() {
        super.fechar();
        // The callback runs after the window closes, and only if one was set.
        if (callback != null) {
            callback.acao();
        }
    }

    // Below is the helper method to
// round of the double value as per
// the pattern
    public static double round(double value, int places) {
        // Half-up rounding on the decimal form given by BigDecimal.valueOf. This avoids binary
        // representation errors, so 2.675 with 2 places becomes 2.68.
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
