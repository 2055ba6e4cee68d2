package relatorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.cadastro.orcamento.DadosOrcamento;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import testes.Mensagens;

public class RptPessoalApuracao1Test {

    private DadosOrcamento d;

    @Before
    public void preparar() throws Exception {
        d = new DadosOrcamento();
        d.cadastrosDaDespesa();
        // ficha 1 de vencimentos (3.1.90.11) com a fixação de janeiro e de fevereiro
        d.executar("INSERT INTO CONTABIL_DESPESA (ID_REGDESPESA, ID_DESPESA, ID_EXERCICIO, NIVEL, NOME) VALUES (?, '31901100', ?, 4, 'VENCIMENTOS')",
                d.base + 8, d.exercicio);
        d.fichaDespesa(1, 5000, "S");
        d.executar("UPDATE CONTABIL_FICHA_DESPESA SET ID_REGDESPESA = ? WHERE ID_EXERCICIO = ? AND ID_FICHA = 1", d.base + 8, d.exercicio);
        d.limparExercicio("CONTABIL_PREVISAO_DESPESA");
        for (int mes = 1; mes <= 2; mes++) {
            d.executar("INSERT INTO CONTABIL_PREVISAO_DESPESA (ID_PREVISAO, TIPO_PREVISAO, ESPECIE, ID_EXERCICIO, ID_ORGAO, ID_FICHA, MES, VALOR)"
                    + " VALUES (?, 'FID', 'I', ?, ?, 1, ?, ?)", d.base + mes, d.exercicio, d.orgao, mes, mes * 100);
        }
        d.inserir("INSERT INTO EXERCICIO (ID_EXERCICIO, ASSINATURA1) VALUES (?, 'PREFEITO')", DadosOrcamento.p(d.exercicio),
                "DELETE FROM EXERCICIO WHERE ID_EXERCICIO = ?", d.exercicio);
    }

    @After
    public void limpar() throws Exception {
        DadosOrcamento.fecharJanelas();
        d.remover();
    }

    @Test
    public void despesaComPessoalDosDozeMeses() throws Exception {
        RptPessoalApuracao1 rpt = new RptPessoalApuracao1(null, d.acesso, true, "1", "'" + d.orgao + "'", "1", 1, d.exercicio,
                d.orgao, "ADMIN", "rodapé", "ORGAO", false);
        try (Mensagens m = new Mensagens()) {
            rpt.exibirRelatorio();
            assertEquals("", m.todas());
        }
        assertEquals(300, rpt.getTotal(), 0.001);
        assertTrue(DadosOrcamento.fecharJanelas() > 0);
    }
}
