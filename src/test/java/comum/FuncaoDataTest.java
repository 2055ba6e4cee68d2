/*
 * Exercises Funcao's date helpers: counting business days across weekends and holidays, checking
 * whether a month is closed for an organ and year, and reporting the current year-month
 * competence. montar inserts one closing for month 3 of the test year, and remover deletes it by
 * organ.
 */
package comum;

import static comum.DadosTeste.p;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testes.BancoTeste;

/**
 * Datas: dias úteis dos prazos de envio, meses encerrados na contabilidade de um órgão do teste
 * e a competência do dia no servidor.
 */
public class FuncaoDataTest {

    private static Acesso acesso;
    private static DadosTeste dados;

    @BeforeClass
    public static void montar() throws Exception {
        acesso = BancoTeste.acesso();
        dados = new DadosTeste(acesso);
        dados.inserir("INSERT INTO CONTABIL_ENCERRAMENTO (ID_ORGAO, ID_EXERCICIO, MES) VALUES (?, ?, ?)",
                p(dados.orgao, dados.exercicio, 3),
                "DELETE FROM CONTABIL_ENCERRAMENTO WHERE ID_ORGAO = ?", dados.orgao);
    }

    @AfterClass
    public static void remover() throws Exception {
        if (dados != null) {
            dados.remover();
        }
    }

    /**
     * Formats back to ISO text so the assertions compare calendar days and ignore the time of day.
     */
    private static String dia(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static Date data(String iso) {
        // java.sql.Date.valueOf parses yyyy-[m]m-[d]d to local midnight and throws
        // IllegalArgumentException for any other format.
        return java.sql.Date.valueOf(iso);
    }

    @Test
    public void diasUteisPulamFimDeSemanaEFeriados() {
        // 01/11/2024 é uma sexta-feira
        assertEquals("2024-11-01", dia(Funcao.obterDiaUtil(data("2024-11-01"), 1)));
        // The start day counts when it is a business day: 1 returns that day and 2 returns the
        // next business day.
        assertEquals("2024-11-04", dia(Funcao.obterDiaUtil(data("2024-11-01"), 2)));
        // sábado: o primeiro dia útil é a segunda
        assertEquals("2024-11-04", dia(Funcao.obterDiaUtil(data("2024-11-02"), 1)));
        // 15/11 (sexta) é feriado nacional
        assertEquals("2024-11-18", dia(Funcao.obterDiaUtil(data("2024-11-14"), 2)));
        // sexta-feira da Paixão de 2024: 29/03
        assertEquals("2024-04-01", dia(Funcao.obterDiaUtil(data("2024-03-28"), 2)));
        // dez dias úteis a partir de 02/09/2024, com o feriado de 07/09 num sábado
        assertEquals("2024-09-13", dia(Funcao.obterDiaUtil(data("2024-09-02"), 10)));
    }

    @Test
    public void mesEncerradoNaContabilidade() {
        Connection c = acesso.getConexao();
        assertTrue(Funcao.mesEncerradoContabil(c, dados.orgao, dados.exercicio, 3));
        assertTrue(Funcao.mesEncerradoContabil(acesso, dados.orgao, dados.exercicio, 3));
        assertFalse(Funcao.mesEncerradoContabil(c, dados.orgao, dados.exercicio, 4));
        // A month of -1 is expected to be true for the year that has a closing, and false for the
        // next year, which has none.
        assertTrue(Funcao.mesEncerradoContabil(c, dados.orgao, dados.exercicio, -1));
        assertFalse(Funcao.mesEncerradoContabil(c, dados.orgao, dados.exercicio + 1, -1));
    }

    @Test
    public void competenciaDeHojeNoServidor() {
        Calendar hoje = Calendar.getInstance();
        // Calendar months are 0-based, so 1 is added; for year Y and month index 2 (March) this
        // gives Y * 100 + 3.
        int esperada = hoje.get(Calendar.YEAR) * 100 + hoje.get(Calendar.MONTH) + 1;
        assertEquals(esperada, Funcao.getCompetenciaHoje(acesso));
    }
}
